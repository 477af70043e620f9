package hu.miraria.guideathand_nyitottbalaton.poi_module;

import hu.miraria.guideathand_nyitottbalaton.audio.CompletionCallback;

/**
 * Clears the playing state and turns the audio control back on when playback ends.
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
        // This is the counterpart of the setEnabled(false) call in VoiceToggleCallback.
        parent.activity.audioController.showPlaying(true);
    }
}
