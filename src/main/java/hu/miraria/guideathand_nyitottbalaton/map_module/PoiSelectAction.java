/*
 * Runs when an extra POI on the map is chosen, but only at zoom 16 or closer and with no scene
 * active. It stops an idle tour, hides a visible picture box, shows the POI in the info and side
 * panels and makes its overlay the highlighted selection. A playing tour blocks the whole
 * selection.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.controller.AudioModuleHolder;
import hu.miraria.guideathand_nyitottbalaton.controller.LocationHandler;
import hu.miraria.guideathand_nyitottbalaton.controller.playback.PoiPlaybackController;
import hu.miraria.guideathand_nyitottbalaton.navigation.TourNavigator;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.ExtraPOI;

final class PoiSelectAction implements Listener {
	final GAHMapActivity		activity;
	private final ExtraPOI		poi;
	private final ExtraPoiOverlay		callback;
	private final AudioModuleHolder panel;

	PoiSelectAction(final GAHMapActivity activity, final AudioModuleHolder panel,
			final ExtraPOI poi, final ExtraPoiOverlay callback) {
		this.activity = activity;
		this.panel = panel;
		this.poi = poi;
		this.callback = callback;
	}

	@Override
	public final void onDone() {
		// Below zoom 16, or while a scene is active, the call does nothing. For example, at zoom
		// 15 the current selection is left as it is.
		if (!GAHMapActivity.sceneActive && activity.view.getZoom() >= 16) {
			final LocationHandler tourGuide = panel.getHandler();
			if (tourGuide instanceof TourNavigator) {
				final TourNavigator tourNavigator = (TourNavigator) tourGuide;
				// Returning here leaves the panels and the highlight untouched while the tour
				// plays.
				if (tourNavigator.playing) {
					return;
				}
				// An idle tour is stopped before any panel changes.
				tourNavigator.stopTour();
			}
			if (activity.infoPanel.isPictureBoxVisible()) {
				if (tourGuide instanceof PoiPlaybackController) {
					((PoiPlaybackController) tourGuide).resetPlayback();
				}
				// 8 is View.GONE, so the picture box also stops taking layout space.
				activity.findViewById(R.picture_box.container).setVisibility(8);
			}
			activity.infoPanel.hideMoments();
			activity.infoPanel.showExtraPoi(this.poi, true);
			// The stepping controls and seek bar are turned off because a POI has no moments to
			// step through here.
			activity.sidePanel.setUpDownEnabled(false);
			activity.sidePanel.hideSeekBar();
			activity.sidePanel.show();
			activity.sidePanel.setCloseEnabled(true);
			// Selecting a POI unhighlights and drops the current moment.
			if (activity.currentTrack != null) {
				activity.currentTrack.setHighlighted(false);
				activity.currentTrack = null;
			}
			// The previous selection is unhighlighted before this overlay replaces it, so the old
			// overlay does not stay highlighted.
			if (activity.selectedItem != null) {
				activity.selectedItem.setHighlighted(false);
			}
			activity.selectedItem = callback;
			activity.selectedItem.setHighlighted(true);
		}
	}
}
