/*
 * Acts as the play/pause listener that PlayVoiceClickListener installs, and reaches the activity
 * through that parent. It acts only when the player has no active instance, so presses during
 * playback do nothing here.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import hu.miraria.guideathand_nyitottbalaton.audio.AudioPlayer;
import hu.miraria.guideathand_nyitottbalaton.controller.ActionListener;

/**
 * On a play/pause press with no active player, replays the saved voice.
 */
final class VoiceLoadedCallback implements ActionListener
{
    private final AudioPlayer player;

    final PlayVoiceClickListener parent;

    VoiceLoadedCallback(final PlayVoiceClickListener parent, final AudioPlayer player)
    {
        this.parent = parent;
        this.player = player;
    }

    @Override
    public final void onAction() {
        if (!player.hasPlayer())
        {
            parent.activity.audioController.showPlaying(false);
            // A new VoiceFinishedCallback is installed before playback starts, so the play icon
            // returns when this replay ends.
            player.setCompletionCallback(new VoiceFinishedCallback(this));
            player.playById(parent.activity.poiIdString);
        }
    }
}
