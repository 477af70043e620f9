package hu.miraria.guideathand_nyitottbalaton.poi_module;

import hu.miraria.guideathand_nyitottbalaton.audio.CompletionCallback;

/**
 * Clears the playing state and shows the play icon again when playback ends.
 */
final class VoiceToggleEndCallback implements CompletionCallback
{
    final VoiceToggleCallback parent;

    VoiceToggleEndCallback(final VoiceToggleCallback parent)
    {
        this.parent = parent;

    }

    @Override
    public final void onComplete() {
        parent.activity.voicePlaying = false;
        // This is the counterpart of the showPlaying(false) call in VoiceToggleCallback.
        parent.activity.audioController.showPlaying(true);
    }
}
