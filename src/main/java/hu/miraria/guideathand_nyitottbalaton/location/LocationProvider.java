/*
 * Location service that keeps the current position. It starts from the last saved point or a fixed
 * default, then is refreshed by network and GPS listeners registered in its constructor. The
 * listener classes write its package-private fields directly and call updateLocation. That method
 * stores the fix, saves it to PersistentStore at most once per five minutes and passes it to the
 * single location callback. Orientation sensor events go to the orientation callback, and the
 * status callback learns whether GPS, network or the manual override is active. maxLocationAge,
 * 300,000 ms, is both the save interval and the freshness limit.
 */
package hu.miraria.guideathand_nyitottbalaton.location;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;
import hu.miraria.guideathand_nyitottbalaton.application.Service;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.GAHGeoPoint;
import hu.miraria.guideathand_nyitottbalaton.utils.AppLogger;

public class LocationProvider implements Service {
	
	//Location params
	private final int maxLocationAge = 5 * 60 * 1000;
	
	AppLogger logger = new AppLogger(this.getClass().getName());
	
	/**
	 * Not null after construction unless updateLocation receives null; the listeners replace the
	 * object as a whole.
	 */
	Location location = null;
	boolean updatesEnabled = true;
	
	//Location callback
	private LocationCallback locationCallback = null;
	//Orientation callback
	OrientationCallback orientationCallback;
	//Status callback
	StatusCallback statusCallback;
	
	//Network active
	boolean networkActive = false;
	//GPS active
	boolean gpsActive = false;
	//Location override
	boolean locationOverride;

	//Last save time
	private long lastSaveTime = 0;
	
	private GuideAtHandApplication application;
	
	//Sensor listener
	private SensorEventListener sensorListener;
	//Location listeners
	LocationListener networkListener;
	private LocationListener gpsListener;
	
	/**
	 * PersistentStore must already be registered, because it is looked up here. The starting point
	 * is time-stamped now with 1000 m accuracy, so it counts as fresh for callbacks for five
	 * minutes but never as reliable.
	 */
	public LocationProvider(GuideAtHandApplication application) {

		this.application = application;
		
		//Location
		PersistentStore store = application.getService(PersistentStore.class);
		//Set previous location
		location = new Location("gps");
		if (store.hasKey("lastLocation")) {
			// The cast fails if something other than a GAHGeoPoint is stored under lastLocation.
			GAHGeoPoint lastLocation = (GAHGeoPoint)store.get("lastLocation");
			location.setLatitude(lastLocation.getLatitude());
			location.setLongitude(lastLocation.getLongitude());
			location.setAccuracy(1000);
			location.setTime(System.currentTimeMillis());
		} else {
			//Default location
			location.setLatitude(46.83026794);
			location.setLongitude(17.7340438);
			location.setAccuracy(1000);
			location.setTime(System.currentTimeMillis());
		}
		logger.info("Initial location: " + location.getLatitude() + " - " + location.getLongitude() + " - " + location.getAccuracy());
		
		//Set listeners
		SensorManager sMgr = (SensorManager)application.getSystemService(Context.SENSOR_SERVICE);  
		Sensor orientationSensor = sMgr.getDefaultSensor(Sensor.TYPE_ORIENTATION);  
		sensorListener = new OrientationListener(this);
		sMgr.registerListener(sensorListener, orientationSensor, SensorManager.SENSOR_DELAY_GAME);
		
		//Register listener
		LocationManager lm = (LocationManager)application.getSystemService(Context.LOCATION_SERVICE);
		//Network listener
		networkListener = new NetworkLocationListener(this);
		// Both providers are asked for updates at most every 5000 ms or 5 m of movement.
		lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
				5000l, 5, networkListener);
		//GPS listener
		LocationManager mgr = (LocationManager)application.getSystemService(Context.LOCATION_SERVICE);
		gpsListener = new GpsLocationListener(this, mgr);
		mgr.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				5000l, 5, gpsListener);
	}
	
	/**
	 * Saves location
	 * @param important Only saves if the last save is at least maxLocationAge old
	 */
	private void saveLocation(boolean important) {
		//Quick save
		if (!important || System.currentTimeMillis() - lastSaveTime >= maxLocationAge) {
			//Save
			lastSaveTime = System.currentTimeMillis();
			// The throttle applies only when important is true. lastSaveTime starts at 0, so a fix
			// at 0 s saves, one at 120 s is skipped and one at 300 s saves again. shutdown passes
			// false to save unconditionally. The timestamp advances even when there is no
			// location.
			if (location != null) {
				PersistentStore store = application.getService(PersistentStore.class);
				store.put("lastLocation", new GAHGeoPoint(location));
			}
		}
	}
	
	public final Location getLocation() {
		//return current or previous location
		return location;
	}
	
	/**
	 * Shows a dialog offering navigation to the destination
	 * @param context
	 */
	public final void showNavigationDialog(Context context, final double destLatitude, final double destLongitude) {
		// When location is null only a notice is shown. Otherwise the positive button hands the
		// destination to NavigationClickListener, which reads the current location at click time.
		LanguageManager languageManager = application.getService(LanguageManager.class);
		if (location == null) {
			new AlertDialog.Builder(context)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setMessage(languageManager.getText("NoGPSSignal"))
			.setNeutralButton(languageManager.getText("OK"), null)
			.show();
		} else {
			new AlertDialog.Builder(context)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setMessage(languageManager.getText("MapAlertText"))
			.setPositiveButton(languageManager.getText("MapAlertYes"), new NavigationClickListener(
					this, destLatitude, destLongitude, context))
			.setNegativeButton(languageManager.getText("MapAlertNo"), null)
			.show();
		}
	}
	
	/**
	 * Store, then save, then notify, so both the callback and the saved point see the new fix.
	 */
	public final void updateLocation(Location location) {
		//Set last location
		this.location = location;

		//Save location
		saveLocation(true);

		//Location callback
		notifyLocationCallback();
	}
	
	/**
	 * Only one location callback is kept. A new one replaces the old and gets the current location
	 * at once if it is younger than five minutes. Passing null stops reports.
	 */
	public final void setLocationCallback(LocationCallback locationCallback) {
		this.locationCallback = locationCallback;
		
		//Check if previous location is already reported 
		if (location != null && locationCallback != null && (System.currentTimeMillis() - location.getTime()) < this.maxLocationAge) {
			notifyLocationCallback();
		}
	}

	public final void setOrientationCallback(OrientationCallback orientationCallback) {
		this.orientationCallback = orientationCallback;
	}

	public final void setStatusCallback(StatusCallback statusCallback) {
		this.statusCallback = statusCallback;
		//Ha regisztrálják ezonal, hogy van jel
		if (this.statusCallback != null) {
			this.statusCallback.onStatus(gpsActive || networkActive || locationOverride);
		}
	}

	/**
	 * Disabling keeps the listeners running but makes them ignore fixes. It also degrades accuracy
	 * to 1000 m and sets the override, under which status reports on and hasReliableLocation
	 * returns true.
	 */
	public final void setLocationEnabled(boolean updatesEnabled) {
		//Is update enabled
		this.updatesEnabled = updatesEnabled;
		//Location override
		if (!updatesEnabled) {
			location.setAccuracy(1000);
		}
		this.locationOverride = !updatesEnabled;
		//Notify status change
		if (statusCallback != null) {
			this.statusCallback.onStatus(gpsActive || networkActive || locationOverride);
		}
	}
	
	@Override
	public final void shutdown() {
		// A final unthrottled save comes before the listeners and the orientation sensor are
		// unregistered.
		saveLocation(false);
		//Zárjuk ezt
		LocationManager lm = (LocationManager)application.getSystemService(Context.LOCATION_SERVICE);
		if (gpsListener != null) {
			lm.removeUpdates(gpsListener);
		}
		if (networkListener != null) {
			lm.removeUpdates(networkListener);
		}
		//Sensor stuff
		SensorManager sMgr = (SensorManager)application.getSystemService(Context.SENSOR_SERVICE);  
		Sensor orientationSensor = sMgr.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		sMgr.unregisterListener(sensorListener, orientationSensor);
	}
	
	/**
	 * Exceptions thrown by the callback are logged here, so they do not spread into the listener
	 * callbacks or setters that call this.
	 */
	public final void notifyLocationCallback() {
		try {
			if (locationCallback != null) {
				locationCallback.onLocation(location);
			}
		} catch (Exception ex) {
			logger.error("Problem while call GPS callback!", ex);
		}
	}
	
	public final boolean isUpdating() {
		return updatesEnabled;
	}

	/**
	 * Without override, a fix is reliable only with accuracy of 100 m or better and age under five
	 * minutes. For example, 50 m and 60 s old is reliable, while 150 m, or 300 s old, is not. With
	 * override it is always reliable.
	 */
	public final boolean hasReliableLocation() {
		//Reliable location
		if (!locationOverride) {
			if (location == null || location.getAccuracy() > 100) {
				return false;
			}
			if (System.currentTimeMillis() - location.getTime() >= maxLocationAge) {
				return false;
			}	
		}
		return true;
	}
	
}
