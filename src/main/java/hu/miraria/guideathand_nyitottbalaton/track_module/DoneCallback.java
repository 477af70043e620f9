/*
 * Completion hook that the delete and save flows call at their end, skipped when null.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

public interface DoneCallback {
    void onComplete();
}
