/*
 * Declares a single no-argument completion hook, onComplete, for implementers.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

public interface ActionCallback
{
    public void onComplete();
}
