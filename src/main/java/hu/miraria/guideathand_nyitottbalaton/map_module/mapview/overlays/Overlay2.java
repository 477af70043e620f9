/*
 * Base type for map overlays, holding world-space bounds cached per zoom level. getBounds calls
 * the subclass's updateBounds only when the requested zoom differs from the cached one. invalidate
 * resets the cached zoom to 0 so that data changes force a rebuild.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module.mapview.overlays;

import android.graphics.Canvas;
import android.graphics.RectF;

import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.MercatorMath;

public abstract class Overlay2 {

	protected RectF bounds = new RectF();
	private int cachedZoom = 0;
	
	private int group = 0;
	
	protected abstract void updateBounds(int zoom);

	public abstract void draw(Canvas cvs, long viewX, long viewY,
			int zoom, long screenWidth, long screenHeight);
	
	
	public boolean hitTest(long wx, long wy, int zoom) {
		return false;
	}
	
	public long getMinScale() {
		return Long.MAX_VALUE;
	}
	
	public final RectF getBounds(int zoom) {
		if (cachedZoom == zoom)
			return bounds;
		updateBounds(zoom);
		cachedZoom = zoom;
		return bounds;
	}
	
	public final RectF getHitBounds(int zoom) {
		RectF bb = getBounds(zoom);
		// The tolerance is 20 units scaled to the zoom and screen density; for example, if
		// xToZoom18 yields 40 and the density is 1.5, every edge moves out by 60.
		long tolerance = (long)(MercatorMath.xToZoom18(20L, zoom) * MapAssets.screenDensity);
		RectF hitBounds = new RectF(
				bb.left - tolerance,
				bb.top - tolerance,
				bb.right + tolerance,
				bb.bottom + tolerance );
		return hitBounds;	
	}
	
	public final void setGroup(int groupIndex) {
		this.group = groupIndex;
	}
	
	protected final void invalidate() {
		cachedZoom = 0;
	}
	
	public final int getGroup() {
		return group;
	}
}
