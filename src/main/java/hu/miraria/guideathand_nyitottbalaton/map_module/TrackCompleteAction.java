/*
 * Completion hook that selects a track moment on the map unless a scene is active. A playing tour
 * blocks it. Otherwise an idle tour is stopped, and a visible picture box is hidden, after POI
 * playback is reset when that controller is in use. GAHMapActivity.selectMoment then takes over.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.controller.AudioModuleHolder;
import hu.miraria.guideathand_nyitottbalaton.controller.LocationHandler;
import hu.miraria.guideathand_nyitottbalaton.controller.playback.PoiPlaybackController;
import hu.miraria.guideathand_nyitottbalaton.navigation.TourNavigator;
import hu.miraria.guideathand_nyitottbalaton.track_module.ActionCallback;
import hu.miraria.guideathand_nyitottbalaton.track_module.MomentOverlayItem;

final class TrackCompleteAction implements ActionCallback {
	final GAHMapActivity		activity;
	private final AudioModuleHolder panel;
	private final MomentOverlayItem track;

	TrackCompleteAction(final GAHMapActivity activity, final AudioModuleHolder panel,
	                    final MomentOverlayItem track) {
		this.activity = activity;
		this.panel = panel;
		this.track = track;
	}

	@Override
	public final void onComplete() {
		// Unlike POI selection there is no zoom check here, so a moment can be selected at any
		// zoom.
		if (!GAHMapActivity.sceneActive) {
			final LocationHandler tourGuide = panel.getHandler();
			if (tourGuide instanceof TourNavigator) {
				final TourNavigator tourNavigator = (TourNavigator) tourGuide;
				// A playing tour makes the whole completion a no-op, and the current moment stays
				// as it is.
				if (tourNavigator.playing) {
					return;
				}
				tourNavigator.stopTour();
			}
			if (activity.infoPanel.isPictureBoxVisible()) {
				// Playback is reset only for a PoiPlaybackController; any other handler just has
				// the box hidden.
				if (tourGuide instanceof PoiPlaybackController) {
					((PoiPlaybackController) tourGuide).resetPlayback();
				}
				// 8 is View.GONE.
				activity.findViewById(R.picture_box.container).setVisibility(8);
			}
			GAHMapActivity.selectMoment(activity, track);
		}
	}
}
