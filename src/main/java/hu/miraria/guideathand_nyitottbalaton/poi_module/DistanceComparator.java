/*
 * Orders POIs by squared distance from a fixed origin given in zoom-18 tile coordinates, nearest
 * first. Each POI's distance is computed from its longitude and latitude on first use and kept in
 * a per-instance cache. A sort reuses these values across its many comparisons instead of
 * projecting the same coordinate again.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.MercatorMath;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.ExtraPOI;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public final class DistanceComparator implements Comparator<ExtraPOI> {

	/**
	 * Origin in the same zoom-18 tile space that POI coordinates are projected into below.
	 */
	private long originX, originY;
	
	/**
	 * Keyed by the ExtraPOI object, so hits depend on its equals and hashCode. Entries are never
	 * removed while the comparator lives.
	 */
	private Map<ExtraPOI, Double> distanceCache = new HashMap<ExtraPOI, Double>();
	
	public DistanceComparator(long originX, long originY) {
		this.originX = originX;
		this.originY = originY;
	}

	public final int comparePois(ExtraPOI poi1, ExtraPOI poi2)
	{
		double distance1;
		
		// On a cache miss, project the coordinate to zoom 18, measure against the origin and store
		// the result.
		if(!this.distanceCache.containsKey(poi1))
		{
			long x = MercatorMath.lonToTileX(poi1.getCoordinate().getLongitude(), 18);
			long y = MercatorMath.latToTileY(poi1.getCoordinate().getLatitude(), 18);
			distance1 = MercatorMath.squaredDistance(x, y, this.originX, this.originY);
			this.distanceCache.put(poi1, distance1);
		}
		else
		{
			 distance1 = this.distanceCache.get(poi1).doubleValue();
		}
		
		double distance2;
		
		if(!this.distanceCache.containsKey(poi2))
		{
			long x = MercatorMath.lonToTileX(poi2.getCoordinate().getLongitude(), 18);
			long y = MercatorMath.latToTileY(poi2.getCoordinate().getLatitude(), 18);
			distance2 = MercatorMath.squaredDistance(x, y, this.originX, this.originY);
			this.distanceCache.put(poi2, distance2);
		}
		else
		{
			 distance2 = this.distanceCache.get(poi2).doubleValue();
		}
	
		// Equal distances give 0; otherwise the farther POI sorts after, e.g. 4.0 against 9.0
		// returns -1.
		if(distance1 == distance2)
			return 0;
		
		return distance1 > distance2 ? 1 : -1;

	}

	
	public int compare(ExtraPOI poi1, ExtraPOI poi2) {
		return this.comparePois(poi1, poi2);
	}

}
