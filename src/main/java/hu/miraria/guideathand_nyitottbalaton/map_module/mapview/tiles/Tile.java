/*
 * One map tile of 256 pixels square, positioned by column and row at its own zoom. It also stores
 * its box converted to zoom-18 world units. draw paints the bitmap, or the shared placeholder icon
 * when there is none.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module.mapview.tiles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.MercatorMath;
import hu.miraria.guideathand_nyitottbalaton.utils.BitmapLoader;

public final class Tile {
	
	private Bitmap tileBitmap;
	
	private Paint paint;
	
	private long x;
	private long y;

	private RectF bounds;
	
	public Tile(long col, long row, int zoom, Bitmap tileBitmap) {
		// Pixel origin at the tile's zoom; for example, column 3 gives x 768, and the right edge
		// is at 1024.
		this.x = col * 256L;
		this.y = row * 256L;
		this.paint = new Paint();
		this.paint.setColor(Color.BLACK);
		this.tileBitmap = tileBitmap;
		
		this.bounds = new RectF();
		
		// Edges are converted to zoom-18 units so tile boxes compare with overlay bounds in one
		// space.
		bounds.left = MercatorMath.xToZoom18(x, zoom);
		bounds.top = MercatorMath.xToZoom18(y, zoom);
		bounds.right = MercatorMath.xToZoom18(x + 256L, zoom);
		bounds.bottom = MercatorMath.xToZoom18(y + 256L, zoom);
	}
	
	public final void recycle() {
		if (tileBitmap != null && ! tileBitmap.isRecycled()) {
			BitmapLoader.recycle(tileBitmap);
		}
		tileBitmap = null;
	}
	

	final public void draw(Canvas canvas, long screenWidth, long screenHeight) {
		long drawX = x - screenWidth;
		long drawY = y - screenHeight;
		
		// A null bitmap, whether never supplied or released by recycle, falls back to
		// MapAssets.noTileIcon.
		if (tileBitmap == null) {
			MapAssets.noTileIcon.draw(canvas, drawX, drawY, paint);
		}
		else {
			canvas.drawBitmap(tileBitmap, drawX, drawY, paint);
		}
	}
	
	@Override
	protected final void finalize() throws Throwable {
		recycle();
		super.finalize();
	}
}
