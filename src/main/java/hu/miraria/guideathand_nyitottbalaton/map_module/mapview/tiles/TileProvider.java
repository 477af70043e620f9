/*
 * Loads PNG tiles from a directory tree and copies each into a fresh 256 by 256 RGB_565 bitmap.
 * Raw file bytes are kept in a ByteCache keyed by col_row_zoom. release is a hook that subclasses
 * can override to free resources, and finalize calls it.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module.mapview.tiles;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import hu.miraria.guideathand_nyitottbalaton.utils.BitmapLoader;

import java.io.File;
import java.io.FileInputStream;

public class TileProvider {
	
	/** Raw tile data cache. */
	protected ByteCache tileCache = new ByteCache();

	/** Tile renderer paint */
	protected Paint paint;
	
	/** Directory containing the map */
	private String rootDir;
	
	public TileProvider(String root) {
		this.rootDir = root;
		
		paint = new Paint();
		paint.setAntiAlias(true);
	}
	
	private Bitmap loadFromFile(long col, long row, int zoom) {
        String tag = col + "_" + row + "_" + zoom;
        
        Bitmap result = null;
        
		// Get bytes from cache if exists
		byte[] bmp = tileCache.get(tag);
		if (bmp != null) {
			result = BitmapFactory.decodeByteArray(bmp, 0, bmp.length);
		}
		else {
			// The layout is root/zoom/col/row.png; for example, root "/maps", zoom 14, column
			// 9000, row 5700 gives "/maps/14/9000/5700.png".
			String fname = rootDir + "/" + zoom + "/" + col + "/" + row + ".png"; 
	        File tileFile = new File(fname);
	        if (tileFile.exists()) 
	        {
				// The buffer is sized from the file length and filled by a single read. Bytes
				// enter the cache only if that read and close finish without an exception.
				byte[] buffer = new byte[(int)tileFile.length()];
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(tileFile);
					fis.read(buffer);
					fis.close();
					tileCache.put(tag, buffer);
					result = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
        return result;
	}

	
	public Bitmap getTile(long col, long row, int zoom) {
		// Returns null when the file is absent or cannot be read. Otherwise it copies the decoded
		// image into this bitmap and recycles the decoded one.
		Bitmap tile = Bitmap.createBitmap(256, 256, Bitmap.Config.RGB_565);
		Canvas tc = new Canvas(tile);
		
		Bitmap rawTile = loadFromFile(col, row, zoom); 
		if (rawTile == null) {
			return null;
		}
		
		tc.drawBitmap(rawTile, 0, 0, paint);
		BitmapLoader.recycle(rawTile);
		return tile;
	} 
	
	// opcionálisan lehet overridolni
	public void release() {
	}
	
	public final void clearCache() {
		tileCache.clear();
	}
	
	@Override
	protected void finalize() throws Throwable {
		// Lets subclasses such as DatabaseTileProvider close their resources when the provider is
		// finalized.
		release();
		super.finalize();
	}
}
