package hu.miraria.guideathand_nyitottbalaton.controller;

import android.graphics.RectF;

import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.MercatorMath;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.GAHGeoPoint;

/**
 * An entry in the spatial index.
 * Will be initialized at add operation of a SpatialIndex.  
 *
 */
final class IndexEntry {

	/** Mercator coordinates. */
	private long rx, ry;
	
	/** bounding rect. */ 
	private RectF r; 
	
	/** In case of similar distance, will found first. */
	boolean priority;
	
	/** The stored item. */
	Object item;
	
	/** owner spatial index */
	final SpatialIndex owner;

	/**
	 * Constructor used to construct an entry in the spatialIndex.
	 * 
	 * @param p a point of position
	 * @param sizeInPixels size of the item in pixels (rough approximation)
	 * @param item the item in the index
	 * @param priority rises precedence in find operations
	 */
	public IndexEntry(SpatialIndex owner, GAHGeoPoint p, int sizeInPixels, boolean priority, Object item) {
		this.owner = owner;
		final int tileSize = 18;
		rx = MercatorMath.lonToTileX(p.getLongitude(), tileSize);
		ry = MercatorMath.latToTileY(p.getLatitude(), tileSize);
		// The half size scales linearly. For example, sizeInPixels 20 gives a half size of about
		// 44.33 units, so the box is about 88.65 units wide.
		final float sizeFactor = 2.216258F; 
		float halfSize = sizeFactor * sizeInPixels;
		// With sizeInPixels 0 the rect is empty, and RectF.contains returns false for an empty
		// rect, so such an entry is never found.
		r = new RectF(rx - halfSize, ry - halfSize, rx + halfSize, ry + halfSize);
		this.item = item;
		this.priority = priority;
	}

	/**
	 * Is the given point in the items bounds?
	 * @param px longitude
	 * @param py latitude
	 * @return true if given point is in bounds
	 */
	public final boolean contains(long px, long py) {
		// RectF.contains includes the left and top edges and excludes the right and bottom edges.
		return r.contains(px, py);
	}

	/**
	 * Distance between the stored point and another point.
	 * @param px longitude
	 * @param py latitude
	 * @return the distance
	 */
	public final double distanceSquared(long px, long py) {
		// The products are computed in long and only widened to double on return.
		return (rx - px) * (rx - px) + (ry - py) * (ry - py);
	}
}
