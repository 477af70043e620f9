/*
 * Draws a path through geographic points that are stored as zoom-18 world coordinates. addPoint
 * converts each point and grows the bounds as it goes. Because of that, updateBounds has nothing
 * to recompute, and the bounds are the same at every zoom.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module.mapview.overlays;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.MercatorMath;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.GAHGeoPoint;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOverlay extends Overlay2 {

	private List<PointF> points = new ArrayList<PointF>();
	
	private Paint paint;

	
	public PolylineOverlay(Paint paint) {
		this.paint = paint;
	}
	
	private static long scaleDelta(float worldCoord, float viewCoord, int zoom) {
		return MercatorMath.yToZoom18( (long)(worldCoord - viewCoord), zoom );
	}
	
	/**
	 * Left empty because addPoint already keeps bounds up to date in world units.
	 */
	@Override
	protected final void updateBounds(int zoom) {
	}

	@Override
	public final void draw(Canvas cvs, long viewX, long viewY, int zoom,
			long screenWidth, long screenHeight) {
		
		if (points.size() == 0) {
			return;
		}
		
		Path path = new Path();
		boolean first = true;
		
		for (PointF p : points) {
			if (first) {
				// The first point starts the path and each later point adds a straight segment,
				// scaled and offset as in MarkerOverlay.draw.
				path.moveTo(scaleDelta(p.x, viewX, zoom) + screenWidth, scaleDelta(p.y, viewY, zoom) + screenHeight);
				first = false;
			}
			else {
				path.lineTo(scaleDelta(p.x, viewX, zoom) + screenWidth, scaleDelta(p.y, viewY, zoom) + screenHeight);
			}
		}
		cvs.drawPath(path, paint);
		
	}


	public final void addPoint(GAHGeoPoint wgs84Point) {
		
		long x = MercatorMath.lonToTileX(wgs84Point.getLongitude(), 18);
		long y = MercatorMath.latToTileY(wgs84Point.getLatitude(), 18);
		
		// The first point seeds a 1 by 1 box so it is not empty; for example, (100,200) gives
		// (100,200,101,201), and a second point at (90,210) then moves left to 90 and bottom to
		// 210.
		if (bounds.isEmpty()) {
			bounds.set(x, y, x + 1, y + 1);
		}
		if (x < bounds.left)
			bounds.left = x;
		if (y < bounds.top)
			bounds.top = y;
		if (x > bounds.right)
			bounds.right = x;
		if (y > bounds.bottom)
			bounds.bottom = y;
		
		points.add(new PointF(x, y));
	}

	public final void setPaint(Paint paint) {
		this.paint = paint;
	}
}
