/*
 * Renders the tile map for GAHMapView. The center is held in pixel coordinates of the current
 * zoom, where the world is 256 << zoom density-independent pixels wide. Each draw paints the tiles
 * that overlap the view into a square offscreen bitmap and draws the overlay groups on top. It
 * then copies the bitmap into the view's canvas, scaled by the pinch scale and the screen density.
 * Zoom changes keep the same geographic center, and hit tests and overlay drawing use zoom-18
 * pixel coordinates.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module.mapview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.location.Location;
import android.os.Handler;
import android.util.Log;

import hu.miraria.guideathand_nyitottbalaton.location.LocationProvider;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.overlays.OverlayGroup;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.tiles.TileManager;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.GAHGeoPoint;

import java.util.ArrayList;
import java.util.List;

public final class TileRenderer {

	private Bitmap bitmap;
	private Canvas canvas;
	/**
	 * World pixel at the bitmap's top-left corner; tileOriginX and tileOriginY are the indexes of
	 * the tile that contains it.
	 */
	private long originX;
	private long originY;
	private long tileOriginX;
	private long tileOriginY;
	private TileManager layers;
	private Paint paint;
	private int zoom;
	private int minZoom = 1;
	private int maxZoom = MapAssets.defaultZoom;
	private int width;
	private int height;
	/**
	 * The view's area in world pixels, centered on the map center; tiles outside it are skipped.
	 */
	private RectF viewRect;
	private int bitmapSize;
	private int tilesX;
	private int tilesY;
	private float centerX;
	private float centerY;
	private List<OverlayGroup> items = new ArrayList<OverlayGroup>();
	/**
	 * Pinch stretch, applied only when the bitmap is copied to the screen; setZoom resets it to 1.
	 */
	private float scale = 1;
	private RefreshTimer refreshTimer;
	private float density;

	public TileRenderer(TileManager layers, Handler handler, float density) {
		this.density = density;
		// 320x480 density-independent pixels until the view reports its own size.
		setViewSize(320, 480);
		this.setZoom(14);
		LocationProvider lp = GuideAtHandApplication.getInstance()
				.getService(LocationProvider.class);
		// The returned location is used without a check, so one must be available when the
		// renderer is built.
		Location loc = lp.getLocation();
		// Set after setZoom, so the center is computed at zoom 14 or the clamped level.
		this.setCenter(loc.getLatitude(), loc.getLongitude());

		this.layers = layers;

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);

		refreshTimer = new RefreshTimer(handler);
	}

	/**
	 * Takes the view size in density-independent pixels. The bitmap side is the view diagonal, e.g.
	 * sqrt(320^2+480^2) = 576, so the bitmap still covers the view when rotated; 576/256+2 = 4
	 * tiles per axis.
	 */
	public void setViewSize(int width, int height) {
		this.width = width;
		this.height = height;
		this.bitmapSize = (int) Math.sqrt(width * width + height * height);
		this.tilesX = bitmapSize / 256 + 2;
		this.tilesY = bitmapSize / 256 + 2;
		bitmap = Bitmap.createBitmap(bitmapSize, bitmapSize,
				Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);

		updateBounds();
	}

	private void updateBounds() {
		// Example: center 1000 with a 576 bitmap gives origin 712 and tile origin 2; a 320-wide
		// view gives viewRect left 840 and right 1160.
		originX = (long) centerX - bitmapSize / 2;
		originY = (long) centerY - bitmapSize / 2;
		tileOriginX = originX / 256;
		tileOriginY = originY / 256;

		viewRect = new RectF(-(width / 2), -(height / 2), (width / 2),
				(height / 2));
		viewRect.left += centerX;
		viewRect.top += centerY;
		viewRect.right += centerX;
		viewRect.bottom += centerY;
	}

	public final GAHGeoPoint getCenter() {
		double lat = MercatorMath.tileYToLat(centerY, zoom);
		double lng = MercatorMath.tileXToLon(centerX, zoom);
		return new GAHGeoPoint(lat, lng);
	}


	public GAHGeoPoint pixelToGeoPoint(long x, long y) {
		// x and y are screen pixels; their offset from the view center is divided by density. With
		// density 2 and width 320, x = 740 gives (740 - 320)/2 = 210 pixels right of center.
		long dx1 = x - (long) (width * density / 2);
		long dy1 = y - (long) (height * density / 2);
		long dx2 = (long) (dx1 / density);
		long dy2 = (long) (dy1 / density);
		Log.i("XYtoGeoPoint", "dx: " + dx2);
		Log.i("XYtoGeoPoint", "dy: " + dy2);
		float tileX = centerX + dx2;
		double y2 = centerY + dy2;
		double lat = MercatorMath.tileYToLat(y2, zoom);
		double lng = MercatorMath.tileXToLon(tileX, zoom);
		return new GAHGeoPoint(lat, lng);
	}

	public void setCenter(double lat, double lng) {
		// lonToTileX floors, so the center lands on a whole pixel.
		this.centerX = (float) MercatorMath.lonToTileX(lng, this.zoom);
		this.centerY = (float) MercatorMath.latToTileY(lat, this.zoom);
		updateBounds();
	}

	public void setScale(float scale) {
		this.scale = scale;
	}
	
	public void setMaxZoom(int maxZoom) {
		this.maxZoom = maxZoom;
		// Lowering the maximum pulls the current zoom down to it.
		if (zoom>maxZoom) {
			setZoom(maxZoom);
		}
	}

	public void scroll(int dx, int dy) {
		// The center moves opposite to the drag, so dragging right by 10 brings into view what
		// lies 10 pixels to the left.
		this.centerX -= dx;
		this.centerY -= dy;
		updateBounds();
	}

	public final void draw(final Canvas canvas) {
		// Walks a tilesX by tilesY grid starting at the tile that holds the bitmap origin. Each
		// tile paints into the offscreen bitmap, offset by the origin.
		for (int x = 0; x < tilesX; x++) {
			for (int y = 0; y < tilesY; y++) {
				long tx = tileOriginX + x;
				long ty = tileOriginY + y;
				long left = 256 * tx;
				long top = 256 * ty;
				// only tiles that overlap the visible area are drawn
				if (!(top + 256 < viewRect.top) && !(top > viewRect.bottom)
						&& !(left + 256 < viewRect.left)
						&& !(left > viewRect.right)) {
					layers.getTile(tx, ty, zoom).draw(this.canvas, originX, originY);
				}
			}
		}
		long minScale = Long.MAX_VALUE;
		Canvas c = this.canvas;
		// The overlay groups draw relative to the bitmap origin converted to zoom-18 pixels.
		long tileX = MercatorMath.xToZoom18(originX, zoom);
		long tileY = MercatorMath.xToZoom18(originY, zoom);

		for (OverlayGroup overlayGroup : items) {
			if ((overlayGroup.getVisibleGroups() == null)
					|| ((overlayGroup.getVisibleGroups() != null) && overlayGroup
							.getVisibleGroups().contains(zoom))) {
				overlayGroup.draw(c, tileX, tileY, zoom, 0, 0);
				minScale = Math.min(overlayGroup.getMinScale(), minScale);
			}
		}
		minScale = Math.min(Long.MAX_VALUE, minScale);

		Matrix matrix = new Matrix();
		matrix.postScale(scale * density, scale * density);
		// Scales the bitmap to screen pixels, then centers it on the view. With width 320, density
		// 2, scale 1 and a 576 bitmap, the shift is (640 - 1152)/2 = -256, which puts the bitmap's
		// center at 576 - 256 = 320, the middle of the view.
		matrix.postTranslate((width*density-bitmapSize * scale * density)/2, (height*density-bitmapSize * scale * density)/2);

		canvas.drawBitmap(bitmap, matrix, paint);
		// The timer runs while any drawn group reports a minimum scale below Long.MAX_VALUE.
		if (minScale < Long.MAX_VALUE) {
			refreshTimer.setRunning(true);
		} else {
			refreshTimer.setRunning(false);
		}
	}

	public void ensureItem(String name) {
		// Adds an empty group only if no group has the name.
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
	}

	public void setItems(List<OverlayGroup> items) {
		// Keeps the caller's list itself, so a later ensureItem adds to that same list.
		this.items = items;
	}

	public OverlayGroup getItem(String name) {
		for (OverlayGroup overlayGroup : items) {
			if (overlayGroup.getName().equals(name)) {
				return overlayGroup;
			}
		}
		return null;
	}

	public void zoomIn() {
		if ((zoom < maxZoom)) {
			setZoom(zoom + 1);
		}
	}

	public void setZoom(int zoom) {
		this.scale = 1;
		if (zoom < minZoom) {
			zoom = minZoom;
		}
		if (zoom > maxZoom) {
			zoom = maxZoom;
		}
		// Reads the center as latitude/longitude at the old zoom before the zoom changes, then
		// recomputes it at the new one. For example, centerX 1000 at zoom 14 becomes about 2000 at
		// zoom 15.
		double lat = MercatorMath.tileYToLat(this.centerY, this.zoom);
		double lon = MercatorMath.tileXToLon(this.centerX, this.zoom);
		this.zoom = zoom;
		setCenter(lat, lon);
	}

	public void handleTap(long touchX, long touchY) {
		// Turns screen pixels into density-independent offsets from the view center, then world
		// pixels, then zoom-18 pixels.
		float gx = (long) (touchX / density) - width / 2;
		float gy = (long) (touchY / density) - height / 2;
		gx += centerX;
		gy += centerY;
		PointF p = new PointF(MercatorMath.xToZoom18((long) gx, zoom),
				MercatorMath.xToZoom18((long) gy, zoom));

		// Later groups are tried first. getHitBounds filters before hitTest runs, and the first
		// hit ends the search.
		for (int i = items.size() - 1; i >= 0; i--) {
			OverlayGroup item = items.get(i);
			if ((item.getHitBounds(zoom)).contains(p.x, p.y)) {
				if (item.hitTest((long) p.x, (long) p.y, zoom)) {
					break;
				}
			}
		}
	}

	public void zoomOut() {
		if (zoom > minZoom) {
			setZoom(zoom - 1);
		}
	}

	public int getZoom() {
		return this.zoom;
	}

	public void reloadTiles() {
		this.layers.clearCache();		
	}


}
