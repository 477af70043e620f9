/*
 * Draws overlay groups on a Google Maps MapView and turns short touches into taps for
 * GoogleMapDelegate. Each draw starts the shared refresh timer when a drawn group reports a
 * minimum scale below Long.MAX_VALUE, and stops it otherwise.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module.mapview;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.overlays.OverlayGroup;

import java.util.List;

public final class PoiOverlay extends Overlay {

	private List<OverlayGroup> items;
	private int downX;
	private int downY;
	private GoogleMapDelegate delegate;
	private RefreshTimer refreshTimer;

	public PoiOverlay(List<OverlayGroup> items, GoogleMapDelegate delegate,
			RefreshTimer refreshTimer) {
		this.items = items;
		this.delegate = delegate;
		this.refreshTimer = refreshTimer;
	}

	public final void draw(Canvas canvas, MapView mapView,
			boolean shadow) {
		if (shadow)
			return;

		// The screen's top-left pixel, in zoom-18 pixel coordinates, is the origin the groups draw
		// relative to.
		GeoPoint point = mapView.getProjection().fromPixels(0, 0);
		long tileX = MercatorMath.lonToTileX(point.getLongitudeE6() * 1.0
				/ 1000000, 18);
		long tileY = MercatorMath.latToTileY(point.getLatitudeE6() * 1.0
				/ 1000000, 18);
		// One below the map level, the same offset GoogleMapDelegate.getZoom uses.
		int zoom = mapView.getZoomLevel() - 1;

		long minScale = Long.MAX_VALUE;
		for (OverlayGroup overlayGroup : items) {
			// A group with no visible set draws at every zoom; otherwise it draws only at the
			// zooms in its set.
			if ((overlayGroup.getVisibleGroups() == null)
					|| ((overlayGroup.getVisibleGroups() != null) && overlayGroup
							.getVisibleGroups().contains(zoom))) {
				overlayGroup.draw(canvas, tileX, tileY, zoom, 0, 0);
				minScale = Math.min(overlayGroup.getMinScale(), minScale);
			}
		}

		if (minScale < Long.MAX_VALUE)
			this.refreshTimer.setRunning(true);
		else
			this.refreshTimer.setRunning(false);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event,
			final MapView mapView) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) event.getX();
			downY = (int) event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// Less than 50 px of movement on both axes since ACTION_DOWN counts as a tap.
			int dx1 = (int) event.getX() - downX;
			int dy1 = (int) event.getY() - downY;
			if (Math.abs(dx1) < 50 && Math.abs(dy1) < 50 && delegate.isPanEnabled()) {
				delegate.handleTap((int) event.getX(), (int) event.getY());
			}
			break;
		}
		// Every action, tap or not, is passed on to the superclass.
		return super.onTouchEvent(event, mapView);
	}
}
