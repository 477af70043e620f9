package hu.miraria.guideathand_nyitottbalaton.map_module;

import hu.miraria.guideathand_nyitottbalaton.audio.AudioPlayer;
import hu.miraria.guideathand_nyitottbalaton.controller.ActionListener;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.POI;

/**
 * Starts playback of this point's sound and shows the pause icon; further presses are ignored
 * until the player reports completion.
 */
final class PoiPlaybackAction implements ActionListener {
	final GAHMapActivity		activity;
	private final AudioPlayer	player;
	private final POI			poi;

	PoiPlaybackAction(final GAHMapActivity activity, final AudioPlayer player, final POI poi) {
		this.activity = activity;
		this.player = player;
		this.poi = poi;
	}

	@Override
	public final void onAction() {
		// gpsEnabled acts as a busy flag here: while it is set, further actions are ignored, so
		// one sound plays at a time.
		if (!activity.gpsEnabled) {
			player.playById(Integer.toString(poi.getSoundFileId()));
			activity.sidePanel.showPlaying(false);
			activity.sidePanel.setUpDownEnabled(true);
			activity.gpsEnabled = true;
			// Registered after playback starts; the listener clears the flag and shows the play icon.
			player.setCompletionCallback(new PlaybackDoneListener(this));
		}
	}
}
