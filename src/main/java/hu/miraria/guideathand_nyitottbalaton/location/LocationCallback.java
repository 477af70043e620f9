/*
 * Receives each location the provider reports; only one callback is registered at a time.
 */
package hu.miraria.guideathand_nyitottbalaton.location;

import android.location.Location;

public interface LocationCallback {
	public void onLocation(Location location);
}
