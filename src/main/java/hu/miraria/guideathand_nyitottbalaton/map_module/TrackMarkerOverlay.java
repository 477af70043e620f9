/*
 * Map marker for the user's position. It draws a direction bitmap rotated to the heading and, when
 * following with a reliable fix, an arrow toward a stored start point with the distance written
 * beside it. setLocation stores that point through MercatorMath at level 18, setRotation the
 * heading, and setFollowing whether the arrow is drawn. draw also flips a blink state about once a
 * second, and getMinScale returns the next flip time.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;

import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.location.LocationProvider;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.MercatorMath;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.overlays.MarkerOverlay;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.GAHGeoPoint;
import hu.miraria.guideathand_nyitottbalaton.utils.FormatUtils;

public final class TrackMarkerOverlay extends MarkerOverlay {
	private LocationProvider	navigator;
	private MapAssets			app;
	private Paint				labelPaint;
	private String				label;
	private float				rotation	= 0f;
	/**
	 * Holds the latitude-derived tile Y despite its name, and is compared against worldY.
	 */
	private long				startX;
	/**
	 * Holds the longitude-derived tile X, and is compared against worldX.
	 */
	private long				startY;
	private boolean				following	= false;
	private Bitmap				bitmap;
	/**
	 * Starts at 0, so the first draw always flips blinkState, and getMinScale returns 0 before any
	 * draw.
	 */
	private long				nextBlinkTime;
	private int					blinkState	= 0;

	public TrackMarkerOverlay(final GAHGeoPoint location, final MapAssets app,
	                          final LocationProvider navigator, final String label) {
		super(location, null);
		this.app = app;
		this.navigator = navigator;
		this.label = label;
		this.bitmap = this.app.positionDirectionBitmap;
		labelPaint = new Paint();
		labelPaint.setColor(Color.WHITE);
		labelPaint.setFakeBoldText(true);
		labelPaint.setAntiAlias(true);
		// Half sizes are used in draw to center the bitmap on the marker's point.
		this.halfWidth = bitmap.getWidth() / 2;
		this.halfHeight = bitmap.getHeight() / 2;
	}

	public final float getRotation() {
		return rotation;
	}

	public final void setLocation(final double latitude, final double longitude) {
		this.startX = MercatorMath.latToTileY(latitude, 18);
		this.startY = MercatorMath.lonToTileX(longitude, 18);
	}

	public final void setRotation(final float rotation) {
		this.rotation = rotation;
	}

	public final void setFollowing(final boolean following) {
		this.following = following;
	}

	@Override
	public final void draw(final Canvas canvas, final long centerX, final long centerY,
	                       final int zoom, final long width, final long height) {
		// x and y are the marker's offset from the map center as computed by scaleDelta, shifted
		// by the width and height arguments.
		final long x = scaleDelta((float) worldX, (float) centerX, zoom) + width;
		final long y = scaleDelta((float) worldY, (float) centerY, zoom) + height;

		final Matrix draw = new Matrix();
		// The bitmap rotates about its own center, and the translate then puts that center on (x,
		// y). For example, a 40x40 bitmap at x=100 is drawn from 80.
		draw.setRotate(rotation, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		draw.postTranslate(x - halfWidth, y - halfHeight);
		canvas.drawBitmap(bitmap, draw, paint);

		// Toggle the blink state once per second
		if (SystemClock.uptimeMillis() >= nextBlinkTime) {
			blinkState = blinkState == 0 ? 1 : 0;
			nextBlinkTime = SystemClock.uptimeMillis() + 1000;
		}

		if (following && navigator.hasReliableLocation()) {
			// gradient is the x distance from the start point to the marker; atan of dy/dx gives
			// the line's angle. Example: dx=-100, dy=0 gives 0 radians, so screenAngle is 90. Zero
			// dx with nonzero dy gives plus or minus 90 degrees, and dx and dy both zero give NaN,
			// which rounds to 0.
			final double gradient = worldX - startY;
			float angle = (float) Math.atan((worldY - startX) / gradient);
			float screenAngle = Math.round(90 + (angle * (180 / Math.PI)));
			// Start and end of the distance label's baseline, relative to the arrow
			float[] path = new float[] { 5, -22, 5, -62 };
			// atan covers only -90 to 90 degrees, so when the marker's x exceeds the start point's
			// x the arrow turns 180 degrees. The label endpoints are then mirrored and swapped, so
			// the text runs the other way along the arrow.
			if (gradient > 0) {
				screenAngle += 180;
				path = new float[] { -5, -62, -5, -22 };
			}

			draw.reset();
			// The target bitmap is offset by (-9,-70) before rotating, so it sits 70 pixels out
			// along the rotated direction once moved to (x, y).
			draw.postTranslate(-9, -70);
			draw.postRotate(screenAngle, 0, 0);
			draw.postTranslate(x, y);
			canvas.drawBitmap(app.positionTargetBitmap, draw, paint);

			draw.reset();
			// The same rotation and move, without that offset, map the label baseline's endpoints
			// into screen coordinates.
			draw.postRotate(screenAngle, 0, 0);
			draw.postTranslate(x, y);
			draw.mapPoints(path);

			final Path labelPath = new Path();
			labelPath.moveTo(path[0], path[1]);
			labelPath.lineTo(path[2], path[3]);
			labelPath.close();
			final String message = FormatUtils
					.formatDistance((int) (long) MercatorMath.pixelDistance(worldX, worldY, startY, startX), label);
			canvas.drawTextOnPath(message, labelPath, 0, 0, labelPaint);
		}
	}

	@Override
	public final long getMinScale() {
		// Returns nextBlinkTime, the uptime in milliseconds at which draw next flips blinkState.
		return nextBlinkTime;
	}
}
