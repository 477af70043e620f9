/*
 * Completion callback for a POI's sound. It clears gpsEnabled, which PoiPlaybackAction checks
 * before starting playback, and shows the play icon again.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import hu.miraria.guideathand_nyitottbalaton.audio.CompletionCallback;

final class PlaybackDoneListener implements CompletionCallback {
	final PoiPlaybackAction	outer;

	PlaybackDoneListener(final PoiPlaybackAction outer) {
		this.outer = outer;
	}

	@Override
	public final void onComplete() {
		this.outer.activity.gpsEnabled = false;
		this.outer.activity.sidePanel.showPlaying(true);
	}
}
