// Stand-in for Google's Maps add-on (com.google.android.maps, maps.jar), which no registry serves: only the members the app calls.
package com.google.android.maps;

import android.app.Activity;

/**
 * An Activity that may hold a MapView.
 */
public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
