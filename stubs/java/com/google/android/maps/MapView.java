// Stand-in for Google's Maps add-on (com.google.android.maps, maps.jar), which no registry serves: only the members the app calls; it draws no map of Google's, only its overlays on a plain ground.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A map view in the spherical Mercator projection with 256-pixel tiles: it keeps a centre and a zoom
 * level, draws its overlays, hands them the touch events and pans by dragging.
 */
public class MapView extends View {

	private static final int MIN_ZOOM = 1;
	private static final int MAX_ZOOM = 21;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoomLevel = MIN_ZOOM;
	private float lastX;
	private float lastY;

	private final Projection projection = new Projection() {
		@Override
		public GeoPoint fromPixels(int x, int y) {
			double worldX = lonToX(center.getLongitudeE6() / 1E6) + x - getWidth() / 2.0;
			double worldY = latToY(center.getLatitudeE6() / 1E6) + y - getHeight() / 2.0;
			return toGeoPoint(worldX, worldY);
		}
	};

	/**
	 * The key is ignored here, whereas the add-on's MapView needs a valid one to load its map
	 * tiles.
	 */
	public MapView(Context context, String apiKey) {
		super(context);
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	public MapController getController() {
		return controller;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	void moveTo(GeoPoint point, int zoom) {
		center = point;
		zoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		invalidate();
	}

	/** Level 1 shows the world in one 256-pixel tile, and each level doubles it. */
	private double worldSize() {
		return 256.0 * (1 << (zoomLevel - 1));
	}

	private double lonToX(double lon) {
		return (lon + 180) / 360 * worldSize();
	}

	private double latToY(double lat) {
		double rad = Math.toRadians(lat);
		return (1 - Math.log(Math.tan(rad) + 1 / Math.cos(rad)) / Math.PI) / 2 * worldSize();
	}

	private GeoPoint toGeoPoint(double worldX, double worldY) {
		double lon = worldX / worldSize() * 360 - 180;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY / worldSize()))));
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.LTGRAY);
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, true);
			overlay.draw(canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i).onTouchEvent(event, this)) {
				return true;
			}
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		// Dragging pans even when the view is not clickable, whereas the add-on's MapView pans
		// only if it is clickable.
		case MotionEvent.ACTION_MOVE:
			int dx = Math.round(lastX - event.getX());
			int dy = Math.round(lastY - event.getY());
			moveTo(projection.fromPixels(getWidth() / 2 + dx, getHeight() / 2 + dy), zoomLevel);
			lastX = event.getX();
			lastY = event.getY();
			break;
		default:
			break;
		}
		return true;
	}
}
