/*
 * Location callback that stores each fix as the activity's GPS position. When followUser is set
 * and the static refreshRequested flag is clear, it also centers the map on the fix and checks
 * offline maps.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import android.location.Location;

import hu.miraria.guideathand_nyitottbalaton.location.LocationCallback;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.MapControl;

final class LocationListener2 implements LocationCallback {
	final GAHMapActivity	activity;

	LocationListener2(final GAHMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLocation(final Location location) {
		final MapControl mapViewRef = activity.view;
		// The position is stored on every fix, even when the map does not move.
		GAHMapActivity.setGpsPosition(activity, location);
		if (activity.followUser && !GAHMapActivity.refreshRequested) {
			activity.view.setCenter(location.getLatitude(),
				location.getLongitude());
			activity.checkOfflineMaps();
		}
	}
}
