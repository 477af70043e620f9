/*
 * Receives GPS fixes for LocationProvider and writes its package-private fields directly. A fix
 * reaches updateLocation only while updates are enabled. Every fix marks GPS active and stops
 * network updates, so GPS then becomes the only source. Status changes set the GPS flag and report
 * the combined signal state.
 */
package hu.miraria.guideathand_nyitottbalaton.location;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

final class GpsLocationListener implements LocationListener {

	private final LocationProvider provider;

	private final LocationManager locationManager;

	GpsLocationListener(LocationProvider provider, 
			LocationManager locationManager) {
		super();
		this.provider = provider;
		this.locationManager = locationManager;
	}
	
	@Override
	public final void onLocationChanged(Location location) {
		provider.logger.info("GPS location: " + location.getLatitude() + " - " + location.getLongitude() + " - " + location.getAccuracy());
		if (provider.updatesEnabled) {
			provider.updateLocation(location);
		}
		provider.gpsActive = true;
		//GPS delivers, so network updates are stopped
		if (provider.networkListener != null) {
			locationManager.removeUpdates(provider.networkListener);
		}
		// Clearing the reference makes later fixes and shutdown skip removeUpdates for the network
		// listener.
		provider.networkListener = null;
		provider.networkActive = false;
	}

	@Override
	public final void onProviderDisabled(String provider) {
	}

	@Override
	public final void onProviderEnabled(String provider) {
	}

	@Override
	public final void onStatusChanged(String provider, int status,
			Bundle extras) {
		this.provider.logger.info("GPS location status: " + status);
		// Any status other than AVAILABLE marks GPS inactive.
		this.provider.gpsActive = status == android.location.LocationProvider.AVAILABLE;
		if (this.provider.statusCallback != null) {
			this.provider.statusCallback.onStatus(this.provider.gpsActive || this.provider.networkActive || this.provider.locationOverride);
		}
	}

}
