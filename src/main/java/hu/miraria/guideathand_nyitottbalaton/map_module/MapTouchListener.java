/*
 * Touch listener on the map that shows the zoom controls and checks offline maps on every event.
 * In GPS simulation mode it turns a tap into a simulated location fix, comparing the down position
 * with the up position.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import android.location.Location;
import android.view.MotionEvent;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.tour_module.model.GAHGeoPoint;

final class MapTouchListener implements View.OnTouchListener {
	private int	downX;
	private int	downY;
	final GAHMapActivity	activity;

	MapTouchListener(final GAHMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		// These two calls run for every event, moves included, before the action is examined.
		GAHMapActivity.showZoomControls(this.activity);
		this.activity.checkOfflineMaps();
		switch (event.getAction()) {
			// Action 0 is ACTION_DOWN; the start point is kept for the matching up event.
			case 0:
				this.downX = (int) event.getX();
				this.downY = (int) event.getY();
				break;
			// Action 1 is ACTION_UP. Example: down at (100,200) and up at (103,198) give moves of
			// 3 and -2, both under 5 pixels, so the event counts as a tap.
			case 1:
				final int moveX = (int) event.getX() - this.downX;
				final int moveY = (int) event.getY() - this.downY;
				// A tap in GPS simulation mode moves the simulated position there
				if (Math.abs(moveX) < 5 && Math.abs(moveY) < 5 && this.activity.gpsSimActive) {
					final GAHGeoPoint location = this.activity.view
							.pixelToGeoPoint((long) event.getX(), (long) event.getY());
					final Location loc = new Location("gps");
					loc.setLatitude(location.getLatitude());
					loc.setLongitude(location.getLongitude());
					loc.setAccuracy(0f);
					this.activity.locationService.updateLocation(loc);
				}
				break;
			default:
				break;
		}
		// Returning false leaves the event unconsumed, so the map view still receives it for its
		// own gestures.
		return false;
	}
}
