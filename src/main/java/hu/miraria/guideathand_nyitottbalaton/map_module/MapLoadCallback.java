/*
 * Reacts to a POI marker action by showing that POI in the activity's info and side panels. It
 * then either plays the POI's sound or disables the side panel's playback controls, depending on
 * whether the POI passes the license filter.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import hu.miraria.guideathand_nyitottbalaton.audio.AudioPlayer;
import hu.miraria.guideathand_nyitottbalaton.poi_module.marker.PoiActionListener;
import hu.miraria.guideathand_nyitottbalaton.poi_module.marker.PoiMarker;
import hu.miraria.guideathand_nyitottbalaton.utils.LicenseManager;

final class MapLoadCallback implements PoiActionListener {
	final GAHMapActivity activity;
	private final PoiMarker model;
	private final LicenseManager filter;
	private final AudioPlayer store;
	
	MapLoadCallback(
		GAHMapActivity activity,
		PoiMarker model,
		LicenseManager filter,
		AudioPlayer store
	) {
		this.activity = activity;
		this.model = model;
		this.filter = filter;
		this.store = store;
	}
	
	@SuppressWarnings("synthetic-access")
	public void onAction() {
		// Nothing happens while the info panel's picture box is visible, not even the GPS flag
		// change.
		if (!activity.infoPanel.isPictureBoxVisible()) {
			activity.infoPanel.showPoi(model.getPoi());
			activity.sidePanel.show();
			if (model.getPoi().matchesFilter(filter)) {
				// The numeric sound file id is passed as its decimal string, e.g. 42 becomes "42".
				store.playById(
					Integer.toString(model.getPoi().getSoundFileId())
				);
				activity.sidePanel.showPlaying(false);
			} else {
				activity.sidePanel.resetPlayState();
				activity.sidePanel.setUpDownEnabled(false);
			}
			activity.gpsEnabled = true;
		}
	}
}
