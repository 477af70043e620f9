/*
 * When play/pause is pressed and voicePlaying is false, plays the voice whose id is in
 * poiIdString, shows the pause icon, enables the up/down controls and sets voicePlaying. Presses
 * while voicePlaying is true are ignored.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import hu.miraria.guideathand_nyitottbalaton.audio.AudioPlayer;
import hu.miraria.guideathand_nyitottbalaton.controller.ActionListener;

final class VoicePlaybackCallback implements ActionListener
{
    private final AudioPlayer player;

    final POIViewActivity activity;

    VoicePlaybackCallback(final POIViewActivity activity, final AudioPlayer player)
    {
        this.activity = activity;
        this.player = player;

    }

    @Override
    public final void onAction() {
        if (!activity.voicePlaying)
        {
            player.playById(activity.poiIdString);
            activity.audioController.showPlaying(false);
            activity.audioController.setUpDownEnabled(true);
            activity.voicePlaying = true;
            // Unlike PlayVoiceClickListener, this sets the completion callback after playById has
            // already been called.
            player.setCompletionCallback(new LoadFinishedListener(this));
        }
    }
}
