/*
 * Map operations shared by GAHMapView, which draws its own tiles, and GoogleMapDelegate, which
 * wraps a Google Maps view, so callers can drive either backend the same way.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module.mapview;

import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.overlays.OverlayGroup;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.GAHGeoPoint;

public interface MapControl {

	/**
	 * Returns the named overlay group, adding an empty one first if no group has that name.
	 */
	OverlayGroup ensureItem(String name);

	GAHGeoPoint pixelToGeoPoint(long x, long y);

	void redraw();

	void setCenter(double latitude, double longitude);

	void setZoom(int zoomLevel);

	void setPanEnabled(boolean b);

	int getZoom();

	OverlayGroup getItem(String name);

	void setMaxZoom(int maxZoom);

	void zoomIn();

	void zoomOut();

	void release();

	GAHGeoPoint getCenter();

	void reloadTiles();

	void suspendInvalidate();

	void resumeInvalidate();

	/**
	 * GAHMapView meets this through the setOnTouchListener it inherits from View.
	 */
	void setOnTouchListener(android.view.View.OnTouchListener listener);


}
