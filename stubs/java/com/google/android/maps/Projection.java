// Stand-in for Google's Maps add-on (com.google.android.maps, maps.jar), which no registry serves: only the members the app calls.
package com.google.android.maps;

/**
 * Turns screen pixels of a MapView into geo points.
 */
public interface Projection {

	/**
	 * The add-on's toPixels and metersToEquatorPixels are not here.
	 */
	GeoPoint fromPixels(int x, int y);
}
