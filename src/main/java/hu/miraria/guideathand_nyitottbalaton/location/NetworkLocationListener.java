/*
 * Receives network-based fixes for LocationProvider, passing them to updateLocation only while
 * updates are enabled and marking the network as active either way. Unlike the GPS listener, it
 * leaves the other provider running.
 */
package hu.miraria.guideathand_nyitottbalaton.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class NetworkLocationListener implements LocationListener {
	
	private final LocationProvider provider;
	
	NetworkLocationListener(LocationProvider provider) {
		this.provider = provider;
	}

	@Override
	public final void onLocationChanged(Location location) {
		provider.logger.info("Network location: " + location.getLatitude() + " - " + location.getLongitude() + " - " + location.getAccuracy());
		if (provider.updatesEnabled) {
			provider.updateLocation(location);
		}
		provider.networkActive = true;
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
		this.provider.logger.info("Network location status: " + status);
		// Any status other than AVAILABLE marks the network inactive, and the status callback gets
		// the combined state of GPS, network and override.
		this.provider.networkActive = status == android.location.LocationProvider.AVAILABLE;
		if (this.provider.statusCallback != null) {
			this.provider.statusCallback.onStatus(this.provider.gpsActive || this.provider.networkActive || this.provider.locationOverride);
		}
	}

}
