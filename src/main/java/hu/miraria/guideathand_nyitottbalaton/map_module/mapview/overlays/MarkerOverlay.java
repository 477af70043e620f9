/*
 * Draws a bitmap icon centred on one geographic point. setLocation converts the point once to
 * world coordinates at zoom 18 and stores them in worldX and worldY. updateBounds expresses the
 * icon's half-size in those same units for a given zoom. draw maps the stored position back to
 * canvas pixels relative to the view origin. setLocation also calls invalidate, so Overlay2
 * rebuilds the cached bounds on the next getBounds.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module.mapview.overlays;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import hu.miraria.guideathand_nyitottbalaton.bitmap.PixelBuffer;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.MercatorMath;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.GAHGeoPoint;

public class MarkerOverlay extends Overlay2 {

	protected PixelBuffer icon;

	protected Paint paint;

	protected long worldX;
	protected long worldY;
	
	protected int halfWidth;
	protected int halfHeight;

	public MarkerOverlay(
			GAHGeoPoint location,
			PixelBuffer icon) {

		// With no icon, draw paints nothing, but a fallback half-size of 20 still gives the marker
		// a 40 by 40 box for bounds and hit tests.
		if (icon != null) {
			this.halfWidth = icon.getWidth() / 2;
			this.halfHeight = icon.getHeight() / 2;
			this.icon = icon;
		}
		else {
			this.halfWidth = 20;
			this.halfHeight = 20;
		}
		
		paint = new Paint();
		paint.setAntiAlias(true);

		// Runs last, after the half-sizes are set; location is dereferenced directly, so a null
		// point throws here.
		setLocation(location);
	}

	protected static long scaleDelta(float worldCoord, float viewCoord, int zoom) {
		return MercatorMath.yToZoom18((long) (worldCoord - viewCoord), zoom);
	}

	@Override
	protected final void updateBounds(int zoom) {
		// The pixel half-sizes are converted into zoom-18 units so the box lies in the same space
		// as worldX and worldY.
		long halfWidth = MercatorMath.xToZoom18(this.halfWidth, zoom);
		long halfHeight = MercatorMath.xToZoom18(this.halfHeight, zoom);
		bounds = new RectF(worldX - halfWidth, worldY - halfHeight, worldX
				+ halfWidth, worldY + halfHeight);
	}

	@Override
	public void draw(Canvas cvs, long viewX, long viewY, int zoom,
			long screenWidth, long screenHeight) {

		if (icon != null) {
		try {
			long sx = viewX;
			long sy = viewY;
			long dx = worldX;
			long dy = worldY;
			
			// The world offset from the view origin is scaled to the current zoom and then shifted
			// by the screenWidth and screenHeight arguments; subtracting the half-sizes below
			// centres the icon on that point.
			long x = scaleDelta(dx, sx, zoom) + screenWidth;
			long y = scaleDelta(dy, sy, zoom) + screenHeight;
			
			icon.draw(cvs, x - halfWidth, y - halfHeight, paint);
			
		} catch (Exception ex) {
			Log.e(getClass().getName(), "draw error!", ex);
		}
		}
	}


	public final void setLocation(GAHGeoPoint location) {
		this.worldX = MercatorMath.lonToTileX(location.getLongitude(), 18);
		this.worldY = MercatorMath.latToTileY(location.getLatitude(), 18);
		invalidate();
	}
}
