/*
 * Implements MapControl on a Google Maps MapView, with overlay groups drawn by one PoiOverlay. The
 * overlay receives the same list this delegate holds, so a group added by ensureItem shows on the
 * next draw. Zoom levels are offset by one: getZoom reports the map's level minus one, setZoom
 * adds one back, and PoiOverlay passes the same reduced level to the groups. Coordinates cross the
 * Google API as integer microdegrees, and taps arrive at handleTap from the overlay's touch
 * handling.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module.mapview;

import android.graphics.PointF;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.overlays.OverlayGroup;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.GAHGeoPoint;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMapDelegate implements MapControl {

	private MapView mapView;
	private List<OverlayGroup> items = new ArrayList<OverlayGroup>();
	private boolean panEnabled = true;

	public GoogleMapDelegate(MapView mapView, List<OverlayGroup> items) {
		this.mapView = mapView;
		this.items = items;
		// PoiOverlay's draw starts and stops this timer, and its ticks invalidate the map view.
		RefreshTimer refreshTimer = new RefreshTimer(new MapViewRefreshHandler(
				this, mapView));
		// Clearing first leaves this overlay as the only one on the map.
		mapView.getOverlays().clear();
		mapView.getOverlays().add(new PoiOverlay(items, this, refreshTimer));
	}

	private OverlayGroup findItem(String name) {
		for (OverlayGroup overlayGroup : items) {
			if (overlayGroup.getName().equals(name)) {
				return overlayGroup;
			}
		}
		return null;
	}

	@Override
	public OverlayGroup ensureItem(String name) {
		// Adds an empty group only when no group has the name, so names stay unique, then returns
		// the match.
		boolean itemFound = false;
		for (OverlayGroup overlayGroup : items) {
			if (overlayGroup.getName().equals(name)) {
				itemFound = true;
				break;
			}
		}
		if (!itemFound) {
			this.items.add(new OverlayGroup(name));
		}
		return findItem(name);
	}

	@Override
	public GAHGeoPoint pixelToGeoPoint(long x, long y) {
		GeoPoint point = mapView.getProjection().fromPixels((int) x, (int) y);
		// A latitude of 46,900,000 microdegrees becomes 46.9, for example.
		return new GAHGeoPoint(point.getLatitudeE6() * 1.0 / 1000000,
				point.getLongitudeE6() * 1.0 / 1000000);
	}

	@Override
	public void redraw() {
		mapView.invalidate();
	}

	@Override
	public void setCenter(double latitude, double longitude) {
		// Degrees are truncated to whole microdegrees; 46.9 becomes 46,900,000.
		mapView.getController().setCenter(
				new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6)));

	}

	@Override
	public void setZoom(int zoomLevel) {
		if ((zoomLevel > MapAssets.defaultZoom) && (zoomLevel <= 0)) {
			return;
		}
		mapView.getController().setZoom(zoomLevel + 1);
	}

	public void handleTap(final int x, final int y) {
		GeoPoint point = mapView.getProjection().fromPixels(x, y);
		// Converts the tap to zoom-18 pixel coordinates, the same space TileRenderer.handleTap
		// uses. Groups are tried from last to first, and the loop stops at the first group whose
		// hitTest returns true.
		long tileX = MercatorMath.lonToTileX(point.getLongitudeE6() * 1.0
				/ 1000000, 18);
		long tileY = MercatorMath.latToTileY(point.getLatitudeE6() * 1.0
				/ 1000000, 18);
		PointF p = new PointF(tileX, tileY);
		for (int i = items.size() - 1; i >= 0; i--) {
			OverlayGroup item = items.get(i);
			if (item.getHitBounds(this.getZoom()).contains(p.x, p.y)) {
				if (item.hitTest((long) p.x, (long) p.y, this.getZoom())) {
					break;
				}
			}
		}
	}

	public void setPanEnabled(boolean b) {
		panEnabled = b;
	}

	@Override
	public int getZoom() {
		return this.mapView.getZoomLevel() - 1;
	}

	@Override
	public OverlayGroup getItem(String name) {
		return findItem(name);
	}

	/**
	 * Has no effect on this backend, and neither do reloadTiles or the invalidate suspension
	 * methods.
	 */
	@Override
	public void setMaxZoom(int maxZoom) {
	}

	@Override
	public void zoomIn() {
		if ((this.getZoom() <= MapAssets.defaultZoom)
				|| (this.getZoom() > 0)) {
			mapView.getController().zoomIn();
		}
	}

	@Override
	public void zoomOut() {
		if ((this.getZoom() <= MapAssets.defaultZoom)
				|| (this.getZoom() > 0)) {
			mapView.getController().zoomOut();
		}
	}

	@Override
	public void release() {
		// Replaces only the delegate's list; the overlay built in the constructor keeps the list
		// it was given.
		this.items = new ArrayList<OverlayGroup>();
	}

	public boolean isPanEnabled() {
		return panEnabled;
	}

	@Override
	public GAHGeoPoint getCenter() {
		GeoPoint geoPoint = mapView.getMapCenter();
		return new GAHGeoPoint(1.0 * geoPoint.getLatitudeE6() / 1000000,
				1.0 * geoPoint.getLongitudeE6() / 1000000);
	}

	@Override
	public void reloadTiles() {
	}

	@Override
	public void suspendInvalidate() {
	}

	@Override
	public void resumeInvalidate() {
	}

	@Override
	public void setOnTouchListener(
			android.view.View.OnTouchListener listener) {
		this.mapView.setOnTouchListener(listener);
	}

}
