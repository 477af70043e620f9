/*
 * Shows a tile map as an Android view and acts as a MapControl backend through a TileRenderer that
 * setLayers builds from the given tile providers. Before setLayers, and after release, the
 * renderer is null, and methods that use it without a check throw NullPointerException. Touches
 * turn into pans, pinch scaling and taps on the renderer, and each change asks for a redraw. The
 * renderer's refresh timer posts messages to the handler made in the constructor, and that handler
 * redraws the view. suspendInvalidate pauses those redraws and resumeInvalidate restarts them.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module.mapview;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.overlays.OverlayGroup;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.tiles.TileManager;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.tiles.TileProvider;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.GAHGeoPoint;

import java.util.List;

public class GAHMapView extends View implements MapControl {

	private TileRenderer engine;
	private boolean panEnabled = true;
	private int lastX;
	private int lastY;
	private int touchStartX;
	private int touchStartY;
	private Handler handler;
	/**
	 * Pinch factor since the last ACTION_DOWN, kept between 0.5 and 2. On release it decides
	 * between zoom in, zoom out or neither.
	 */
	private float scale;
	private boolean invalidateEnabled = true;
	/**
	 * Finger spacing at the last pinch step, or 0 while fewer than two fingers touch.
	 */
	private float pointerDistance;

	public GAHMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Created before any renderer exists so that setLayers can pass it to each TileRenderer it
		// builds.
		handler = new GAHMapViewRefreshHandler(this);
	}

	@Override
	public final OverlayGroup ensureItem(String name) {
		engine.ensureItem(name);
		return engine.getItem(name);
	}

	@Override
	public final GAHGeoPoint pixelToGeoPoint(long x, long y) {
		return engine.pixelToGeoPoint(x, y);
	}

	@Override
	public final void redraw() {
		super.invalidate();
	}

	@Override
	public final void setCenter(double latitude, double longitude) {
		if (engine != null) {
			Log.i(this.getClass().getName(), "map center: " + latitude + " - "
					+ longitude);
			engine.setCenter(latitude, longitude);
			invalidate();
		}
	}

	@Override
	public final void setZoom(final int zoomLevel) {
		engine.setZoom(zoomLevel);
		invalidate();
	}

	public final void setLayers(List<TileProvider> layers) {
		final TileManager layers2 = new TileManager(layers);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Each call builds a new renderer, so center, zoom, max zoom and overlay groups go back to
		// the renderer's defaults.
		engine = new TileRenderer(layers2, handler, metrics.density);
		if (getWidth() > 0 && getHeight() > 0) {
			// The renderer works in density-independent pixels. For example, 720x1280 pixels at
			// density 2 become 360x640.
			engine.setViewSize((int) (getWidth() / metrics.density), (int) (getHeight() / metrics.density));
		}
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Ignored until a renderer exists; setLayers reads the current size itself.
		if (engine != null && w > 0 && h > 0) {
			float density = getResources().getDisplayMetrics().density;
			engine.setViewSize((int) (w / density), (int) (h / density));
		}
	}

	@Override
	public final void setPanEnabled(final boolean panEnabled) {
		this.panEnabled = panEnabled;
	}

	@Override
	public final int getZoom() {
		return engine.getZoom();
	}

	@Override
	public final OverlayGroup getItem(String name) {
		return engine.getItem(name);
	}

	@Override
	public final void setMaxZoom(final int i) {
		if (engine != null) {
			engine.setMaxZoom(i);
		}
	}

	public final void setItems(List<OverlayGroup> items) {
		if (engine != null) {
			engine.setItems(items);
		}
	}

	@Override
	public final void zoomIn() {
		// Drops any pinch stretch so the new zoom level draws at its natural size.
		engine.setScale(1);
		engine.zoomIn();
		invalidate();
	}

	@Override
	public final void zoomOut() {
		engine.setScale(1);
		engine.zoomOut();
		invalidate();
	}

	@Override
	public final void release() {
		// Calls that reach the renderer without a null check fail until setLayers runs again.
		engine = null;
		System.gc();
	}

	/**
	 * Returns the distance between the first two pointers, or 0 if there are fewer than two or
	 * reading them throws.
	 */
	private static float pointerDistance(MotionEvent event) {
		try {
			if (event.getPointerCount() >= 2) {
				float x = event.getX(0) - event.getX(1);
				float y = event.getY(0) - event.getY(1);
				return FloatMath.sqrt(x * x + y * y);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public final GAHGeoPoint getCenter() {
		return engine.getCenter();
	}

	@Override
	public final void reloadTiles() {
		engine.reloadTiles();
	}

	protected void onDraw(final Canvas canvas) {
		engine.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Only the plain down, move and up actions match; every other action goes straight to the
		// superclass.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchStartX = (int) event.getX();
			touchStartY = (int) event.getY();
			lastX = (int) event.getX();
			lastY = (int) event.getY();
			// With one finger down this is 0. The first two-finger move therefore only records a
			// spacing, and scaling starts on the next move.
			pointerDistance = pointerDistance(event);
			scale = 1;
			Log.i("DISTANCE", "pointerDistance: "+pointerDistance);

			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			int touchCurrentX = (int) event.getX();
			int touchCurrentY = (int) event.getY();
			int dx2 = touchCurrentX - lastX;
			int dy2 = touchCurrentY - lastY;
			float d = pointerDistance(event);
			// A finger spacing above 5 px makes the move a pinch, otherwise it is a pan. Example:
			// fingers 100 apart, then 150, give scale 1.5; then 200 gives 1.5*200/150 = 2, the
			// upper limit.
			if (d > 5) {
				if (pointerDistance > 5) {
					scale = scale * (d / pointerDistance);
					if (scale > 2) {
						scale = 2;
					}
					if (scale < 0.5f) {
						scale = 0.5f;
					}
					// Only stretches the renderer's bitmap; the zoom level changes on release.
					engine.setScale(scale);
				}
				pointerDistance = d;
				Log.i("DISTANCE", "pointerDistance: "+pointerDistance);
			} else {
				if (panEnabled) {
					engine.scroll(dx2, dy2);
				}
				// lastX and lastY move only on pan steps, so each pan delta is measured from the
				// previous pan step.
				lastX = (int) event.getX();
				lastY = (int) event.getY();
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			touchCurrentX = (int) event.getX();
			touchCurrentY = (int) event.getY();

			int dx1 = touchCurrentX - touchStartX;
			int dy1 = touchCurrentY - touchStartY;

			dx2 = (int) event.getX() - lastX;
			dy2 = (int) event.getY() - lastY;
			// A final scale above 1.5 zooms in one level and below 0.75 zooms out one; a pinch
			// ending at 2 zooms in. Anything in between ends as a pan.
			engine.setScale(1);
			if (scale > 1.5f || scale < 0.75f) {
				if (scale > 1.5f) {
					zoomIn();
				} else {
					zoomOut();
				}
			} else {
				if (panEnabled) {
					engine.scroll(dx2, dy2);
				}
				// A tap needs the finger to end within 50 px of where it went down on both axes,
				// with panning enabled.
				if (Math.abs(dx1) < 50 && Math.abs(dy1) < 50 && panEnabled) {
					engine.handleTap((int) event.getX(), (int) event.getY());
				}
			}
			invalidate();
		}
		// Down and move return true earlier, so only up and unmatched actions reach this line.
		return super.onTouchEvent(event);
	}

	public void invalidate() {
		// While suspended, calls from the refresh handler and from this class are dropped; redraw
		// goes around this check.
		if (invalidateEnabled) {
			super.invalidate();
		}
	}

	@Override
	public final void suspendInvalidate() {
		invalidateEnabled = false;
	}

	@Override
	public final void resumeInvalidate() {
		invalidateEnabled = true;
	}
	
	public static void doNothing() {
		
	}


}
