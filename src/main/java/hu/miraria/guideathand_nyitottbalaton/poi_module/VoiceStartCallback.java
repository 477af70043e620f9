package hu.miraria.guideathand_nyitottbalaton.poi_module;

import hu.miraria.guideathand_nyitottbalaton.audio.CompletionCallback;

/**
 * Shows the play icon again when the started voice ends.
 */
final class VoiceStartCallback implements CompletionCallback
{
    final PlayVoiceClickListener parent;


    VoiceStartCallback(final PlayVoiceClickListener parent)
    {
        this.parent = parent;
    }

    @Override
    public final void onComplete() {
        parent.activity.audioController.showPlaying(true);
    }
}
