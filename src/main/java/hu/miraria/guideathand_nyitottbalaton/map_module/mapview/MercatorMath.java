/*
 * Converts between latitude/longitude and Web Mercator pixel coordinates, where the world is 256
 * << z pixels wide at zoom z, and shifts pixel values between zoom levels. Distances are measured
 * on the zoom-18 pixel grid.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module.mapview;

import hu.miraria.guideathand_nyitottbalaton.tour_module.model.GAHGeoPoint;

public final class MercatorMath {

	public static double geoDistance(GAHGeoPoint from, GAHGeoPoint to) {
		// Both points become zoom-18 pixels, and pixelDistance divides their pixel distance by a
		// fixed divisor.
		long x1 = MercatorMath.lonToTileX(from.getLongitude(), 18);
		long y1 = MercatorMath.latToTileY(from.getLatitude(), 18);
		long x2 = MercatorMath.lonToTileX(to.getLongitude(), 18);
		long y2 = MercatorMath.latToTileY(to.getLatitude(), 18);
		return pixelDistance(x1, y1, x2, y2);
	}

	public static double pixelDistance(long x1, long y1, long x2, long y2) {
		return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2))
				/ 2.21625816167022;
	}

	public static double squaredDistance(long x1, long y1, long x2, long y2) {
		return (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
	}

	public static long lonToTileX(double longitude, int z) {
		// Longitude 0 at zoom 0 gives 180/360*256 = 128. Because 256 << z is int arithmetic, z
		// must stay at or below 22.
		return (long) Math.floor((180 + longitude) / 360 * (256 << z));
	}

	// Converts a pixel coordinate at zoom z to zoom level 18.
	public static long xToZoom18(long x, int z) {
		// Each level below 18 doubles the value; x = 1000 at zoom 14 becomes 1000 << 4 = 16000.
		return (z < 18) ? x << (18 - z) : x >> (z - 18);
	}
	
	// Converts a pixel coordinate at zoom level 18 to zoom z.
	public static long yToZoom18(long y, int z) {
		// For example, 16000 at zoom 18 becomes 1000 at zoom 14.
		return (z < 18) ? y >> (18 - z) : y << (z - 18);
	}

	public static long latToTileY(double latitude, int z) {
		double latitudeRad = Math.toRadians(latitude);
		// Latitude 0 gives (1 - log(0 + 1)/pi)/2*256 = 128 at zoom 0, the middle row of the world.
		double y = (1 - Math.log(Math.tan(latitudeRad)
				+ 1 / Math.cos(latitudeRad))
				/ Math.PI)
				/ 2 * (256 << z);
		return (long) Math.floor(y);
	}

	public static double tileXToLon(double tileX, int zoom) {
		// Inverse of lonToTileX: 128 at zoom 0 gives 0.5*360 - 180 = 0.
		return (tileX / ((1 << zoom) << 8)) * 360 - 180;
	}

	public static double tileYToLat(double tileY, int zoom) {
		double n = Math.PI - 2 * Math.PI * tileY / ((1 << zoom) << 8);
		// Inverse of latToTileY: y = 128 at zoom 0 gives n = 0 and latitude 0.
		return Math.toDegrees(Math.atan(Math.sinh(n)));
	}

}
