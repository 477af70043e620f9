/*
 * Starts one POI voice track on a tap after silencing other audio, and sets up the audio
 * controller for the manual playback that follows. It shuts down the shared player, disables the
 * activity's POI voices, and closes the open POI if the location handler is a
 * PoiPlaybackController, then plays the voice by its id. The id is also saved in poiIdString so
 * that VoiceLoadedCallback can replay it later.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.audio.AudioPlayer;
import hu.miraria.guideathand_nyitottbalaton.controller.LocationHandler;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.POIVoice;

final class PlayVoiceClickListener implements View.OnClickListener {

    private final AudioPlayer player;

    private final POIVoice voice;

    final POIViewActivity activity;

    private final hu.miraria.guideathand_nyitottbalaton.controller.AudioModuleHolder audioSource;

    PlayVoiceClickListener(final POIViewActivity activity, final AudioPlayer player, final hu.miraria.guideathand_nyitottbalaton.controller.AudioModuleHolder source,
                           final POIVoice voice) {
        this.activity = activity;
        this.player = player;
        this.audioSource = source;
        this.voice = voice;
    }

    @Override
    public final void onClick(final View view) {
        player.shutdown();
        activity.disablePoiVoices();
        final LocationHandler handler = audioSource.getHandler();
        if (handler instanceof hu.miraria.guideathand_nyitottbalaton.controller.playback.PoiPlaybackController)
            ((hu.miraria.guideathand_nyitottbalaton.controller.playback.PoiPlaybackController)handler).closePoi();
        player.setCompletionCallback(new hu.miraria.guideathand_nyitottbalaton.poi_module.VoiceStartCallback(this));
        player.playById(Integer.toString(voice.getId()));
        // showPlaying(false) shows the pause icon while the track plays. VoiceStartCallback
        // switches it back to the play icon on completion.
        activity.audioController.showPlaying(false);
        activity.audioController.setUpDownEnabled(true);
        activity.voicePlaying = true;
        activity.poiIdString = Integer.toString(voice.getId());
        activity.audioController.setPlayPauseListener(new hu.miraria.guideathand_nyitottbalaton.poi_module.VoiceLoadedCallback(this, player));
    }

}
