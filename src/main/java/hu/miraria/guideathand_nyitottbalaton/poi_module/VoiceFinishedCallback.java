package hu.miraria.guideathand_nyitottbalaton.poi_module;

import hu.miraria.guideathand_nyitottbalaton.audio.CompletionCallback;

/**
 * Shows the play icon again after a replay started by VoiceLoadedCallback.
 */
final class VoiceFinishedCallback implements CompletionCallback
{
    final VoiceLoadedCallback parent;

    VoiceFinishedCallback(final VoiceLoadedCallback parent1)
    {
        this.parent = parent1;
    }

    @Override
    public final void onComplete() {
        parent.parent.activity.audioController.showPlaying(true);
    }
}
