/*
 * Handler that invalidates a Google Maps MapView on message 1. GoogleMapDelegate gives it to the
 * RefreshTimer, and PoiOverlay runs that timer while a drawn group reports a minimum scale.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module.mapview;

import android.os.Handler;
import android.os.Message;

import com.google.android.maps.MapView;

final class MapViewRefreshHandler extends Handler {


	private final MapView mapView;
	final GoogleMapDelegate delegate;

	MapViewRefreshHandler(GoogleMapDelegate googleMapDelegate, MapView mapView) {
		this.delegate = googleMapDelegate;
		this.mapView = mapView;
	}

	public final void handleMessage(Message message) {
		if (message.what == 1)
			this.mapView.invalidate();
	}

}
