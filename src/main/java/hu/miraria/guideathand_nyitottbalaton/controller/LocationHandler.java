package hu.miraria.guideathand_nyitottbalaton.controller;

import android.app.Activity;
import android.location.Location;

import hu.miraria.guideathand_nyitottbalaton.map_module.ExtraPoiOverlay;

/**
 * This interface is to be implemented by the tour navigator and poi playback controller.
 * Can be switched in switchMode, controller must pass it to this interface.
 *
 */
public interface LocationHandler {
	
	/**
	 * Sets the activity.
	 * @param activity current activity
	 */
	void setActivity(Activity activity);
	
	/**
	 * redirected location callback call.
	 * @param loc location object
	 */
	void onLocationChanged(Location loc);

	/**
	 * Sets the extra POI overlay.
	 * @param eps extra POI overlay
	 */
	void setMapListener(ExtraPoiOverlay eps);
	
	/**
	 * @return is the handler prepared for immediate operation?
	 */
	boolean isReady();

	/**
	 * @return activity
	 */
	Activity getActivity();
	
	/**
	 * Releases the handler.
	 */
	void release();	
}
