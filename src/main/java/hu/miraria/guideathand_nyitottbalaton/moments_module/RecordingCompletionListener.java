/*
 * Callback run when playback started by PlayPauseListener finishes. It clears paused and calls
 * showPlaying(true), the same display used when playback is paused.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module;

import hu.miraria.guideathand_nyitottbalaton.audio.CompletionCallback;

final class RecordingCompletionListener implements CompletionCallback {
    final PlayPauseListener listener;

    RecordingCompletionListener(PlayPauseListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onComplete() {
        this.listener.activity.paused = false;
        this.listener.activity.audioControl.showPlaying(true);
    }
}
