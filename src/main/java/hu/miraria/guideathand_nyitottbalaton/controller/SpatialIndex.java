package hu.miraria.guideathand_nyitottbalaton.controller;

import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.MercatorMath;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.GAHGeoPoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Spatial index: stores lat-lon objects and finds them by position.
 * 
 * @param <T>
 *            The class to store in the index.
 */
public final class SpatialIndex<T> {

	/**
	 * Container for the object registered into spatial index.
	 */
	private List entries = new ArrayList();

	/**
	 * Finds the nearest entry.
	 * 
	 * @param p
	 *            the point close to which an object should be found
	 * @return the found entry, or null if not found
	 */
	public final T findNearest(GAHGeoPoint p) {

		// Must match the value in IndexEntry so query points and entry boxes share one coordinate
		// scale.
		final int tileSize = 18;
		long px = MercatorMath.lonToTileX(p.getLongitude(), tileSize);
		long py = MercatorMath.latToTileY(p.getLatitude(), tileSize);

		Object nearest = null;
		double nearest_distance = Double.MAX_VALUE;

		Iterator i = entries.iterator();
		IndexEntry e;
		while (i.hasNext()) {
			e = (IndexEntry) i.next();
			// Only entries whose box contains the point are candidates. With none, null is
			// returned.
			if (e.contains(px, py)) {
				double distance = e.distanceSquared(px, py);
				if (e.priority) {
					// The offset applies to the squared distance. A priority entry 300 units away
					// scores 90000 - 100000 = -10000 and beats a normal entry 10 units away, which
					// scores 100.
					distance -= 100000;
				}
				// The strict comparison means ties keep the entry added first.
				if (distance < nearest_distance) {
					nearest_distance = distance;
					nearest = e.item;
				}
			}
		}
		return (T) nearest;
	}

	public final List<T> getItems() {
		List<T> list = new ArrayList<T>();
		Iterator i = entries.iterator();
		while (i.hasNext()) {
			// A fresh list is built on each call, in insertion order.
			list.add((T) (((IndexEntry) i.next()).item));
		}
		return list;
	}

	/**
	 * Adds an entry to the spatialIndex.
	 * 
	 * @param p
	 *            the center point of the entry
	 * @param sizeInPixels
	 *            size in pixels around the poi (it is a rough approximation)
	 * @param priority
	 *            higher priority items found more easily
	 * @param item
	 *            the item to added
	 */
	public final void add(GAHGeoPoint p, int sizeInPixels, boolean priority, T item) {
		// Duplicates are not checked, so the same item may be indexed more than once.
		entries.add(new IndexEntry(this, p, sizeInPixels, priority, item));
	}

	/**
	 * Removes a specified item.
	 * 
	 * @param item
	 *            a T to be removed
	 */
	public final void remove(T item) {
		// A null item is ignored.
		if (item == null)
			return;
		Iterator i = entries.iterator();
		while (i.hasNext()) {
			IndexEntry e = (IndexEntry) i.next();
			// Only the first matching entry is removed. The break matters because continuing to
			// iterate after list.remove would throw ConcurrentModificationException.
			if (item.equals(e.item)) {
				entries.remove(e);
				break;
			}
		}
	}

}
