/*
 * Passes the first value of each orientation sensor event to the provider's orientation callback,
 * if one is set.
 */
package hu.miraria.guideathand_nyitottbalaton.location;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class OrientationListener implements SensorEventListener {
	
	private final LocationProvider provider;
	
	OrientationListener(LocationProvider provider) {
		this.provider = provider;
	}
	
	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		// Callback exceptions are logged and swallowed, so the sensor listener keeps receiving
		// events.
		try {
			//Orientation changed
			if (provider.orientationCallback != null) {
				provider.orientationCallback.onOrientation(event.values[0]);
			}
		} catch (Exception ex) {
			provider.logger.error("Error in onSensorChanged!", ex);
		}
	}

}
