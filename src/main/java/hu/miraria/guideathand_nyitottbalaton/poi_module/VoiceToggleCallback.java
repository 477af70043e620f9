/*
 * On a play/pause press, replays the activity's stored voice id if nothing is marked as playing,
 * then updates the controller and sets voicePlaying. VoiceToggleEndCallback clears that flag when
 * playback ends, so the next press can play the voice again.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import hu.miraria.guideathand_nyitottbalaton.audio.AudioPlayer;
import hu.miraria.guideathand_nyitottbalaton.controller.ActionListener;

final class VoiceToggleCallback implements ActionListener
{
    private final AudioPlayer player;

    final POIViewActivity activity;

    VoiceToggleCallback(final POIViewActivity activity, final AudioPlayer player)
    {
        this.activity = activity;
        this.player = player;

    }

    @Override
    public final void onAction() {
        if (!activity.voicePlaying)
        {
            player.playById(activity.poiIdString);
            // The pause icon shows until the completion callback shows the play icon again.
            activity.audioController.showPlaying(false);
            activity.audioController.setUpDownEnabled(true);
            activity.voicePlaying = true;

            // An existing completion callback is kept, so this one is installed only when the
            // player has none.
            if(!player.hasCompletionCallback())
                player.setCompletionCallback(new VoiceToggleEndCallback(this));
        }
    }
}
