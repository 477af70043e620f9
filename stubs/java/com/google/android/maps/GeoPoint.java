// Stand-in for Google's Maps add-on (com.google.android.maps, maps.jar), which no registry serves: only the members the app calls.
package com.google.android.maps;

/**
 * A point in microdegrees (degrees times 1E6).
 */
public class GeoPoint {

	/**
	 * Unlike the add-on's GeoPoint, this one has no equals, so two points are equal only if they
	 * are the same object.
	 */
	private final int latitudeE6;
	private final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}
}
