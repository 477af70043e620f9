package hu.miraria.guideathand_nyitottbalaton.poi_module;

import hu.miraria.guideathand_nyitottbalaton.audio.CompletionCallback;

final class LoadFinishedListener implements CompletionCallback {
    final VoicePlaybackCallback owner;

    LoadFinishedListener(VoicePlaybackCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onComplete() {
        // Marks playback as finished and shows the play icon again, so the next play
        // request starts fresh instead of resuming.
        owner.activity.voicePlaying = false;
        owner.activity.audioController.showPlaying(true);
    }
}
