package hu.miraria.guideathand_nyitottbalaton.tour_module.model;

import android.location.Location;

import java.io.Serializable;

/**
 * 
 * Implementation of the geo point type used in the GA@H.
 *  
 */
public class GAHGeoPoint implements Serializable {
	
	/**
	 * Changing this id breaks reading points serialized inside an earlier Tour.
	 */
	private static final long serialVersionUID = 4451530494382477113L;

	private double latitude;
	private double longitude;
	private double altitude;

	public GAHGeoPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
		// Points built from two coordinates always get altitude 0.
		altitude = 0;
	}
	
	public GAHGeoPoint(double latitude, double longitude, double altitude) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
	}

	public GAHGeoPoint(Location location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		altitude = location.getAltitude();
	}

	
	/**
	 * Provide geo point longitude.
	 * @return longitude
	 */
	public final double getLongitude() {
		return longitude;
	}

	/**
	 * Provide geo point latitude.
	 * @return latitude
	 */
	public final double getLatitude() {
		return latitude;
	}

	/**
	 * Check if this geo point is the same as another.
	 * @param other The other geo point object 
	 * @return result
	 */
	public boolean equals(Object other) {
		// Altitude is ignored, so points at the same latitude and longitude are equal at any
		// height; no matching hashCode is defined, so hash collections may treat equal points as
		// different.
		if(other instanceof GAHGeoPoint) {
			GAHGeoPoint otherp = ((GAHGeoPoint) other);
			// Exact double comparison: coordinates that differ by rounding are not equal.
			return (latitude == otherp.latitude && longitude == otherp.longitude);			
		}
		return false;
	}
}
