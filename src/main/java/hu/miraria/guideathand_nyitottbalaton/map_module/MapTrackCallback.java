/*
 * When a track operation reports completion, closes the map through the activity's static closeMap
 * helper.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import hu.miraria.guideathand_nyitottbalaton.track_module.DoneCallback;

final class MapTrackCallback implements DoneCallback {
	final GAHMapActivity activity;
	
	MapTrackCallback(GAHMapActivity activity) {
		this.activity = activity;
	}
	
	@SuppressWarnings("synthetic-access")
	public void onComplete() {
		GAHMapActivity.closeMap(activity);
	}
}
