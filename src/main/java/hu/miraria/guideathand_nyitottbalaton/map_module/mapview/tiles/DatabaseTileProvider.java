/*
 * Supplies 256 by 256 tile bitmaps from SQLite files. MapManager names the file that holds each
 * tile, and only one database stays open at a time. Raw blobs pass through the inherited ByteCache
 * before decoding. Every failure path, including exceptions, returns null, so TileManager can try
 * the next provider.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module.mapview.tiles;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.map_module.download.MapManager;
import hu.miraria.guideathand_nyitottbalaton.utils.BitmapLoader;

public final class DatabaseTileProvider extends TileProvider {

	private String databasePath = null;
	
	private SQLiteDatabase database;
	
	private MapManager pathService;
	
	public DatabaseTileProvider(String rootUrl) {
		super(rootUrl);
		pathService = GuideAtHandApplication.getInstance().getService(MapManager.class);
	}

	@Override
	public final Bitmap getTile(long col, long row, int zoom)	{
		try {
			Bitmap tirec = Bitmap.createBitmap(256, 256, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(tirec);
			
			String tag = col + "_" + row + "_" + zoom;
			
			Bitmap tile = null;
			// Tags look like col_row_zoom, so column 5, row 7 at zoom 12 becomes "5_7_12".
			byte[] bmp = tileCache.get(tag);
			if (bmp != null) {
				tile = BitmapFactory.decodeByteArray(bmp, 0, bmp.length);				
			}
			else {
				String path = pathService.findTileFile(col, row, zoom);
				if (path == null) {
					return null;
				}

				// The database is reopened only when the tile lives in a different file than the
				// previous one. release closes whichever one is open.
				if (! path.equals(databasePath)) {
					if (database != null) {
						database.close();
					}
				
					database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
					databasePath = path;
				}

				String[] args = new String[3];
				args[0] = Long.toString(col);
				args[1] = Long.toString(row);
				args[2] = Long.toString(zoom);

				Cursor c = database.rawQuery("SELECT data FROM tiles WHERE col=? AND row=? AND zoom=?", args);

				// No matching row leaves tile null, and the method then returns null; only found
				// blobs are cached.
				if (c.moveToFirst()) {
					byte[] tileData = c.getBlob(0);
					tileCache.put(tag, tileData);
					tile = BitmapFactory.decodeByteArray(tileData, 0, tileData.length);
				}

				if (c != null && ! c.isClosed())
					c.close();
			}
			// A failed decode also lands here. On success, the decoded bitmap is copied onto the
			// RGB_565 canvas and then recycled, so the caller owns only the copy.
			if (tile == null) {
				return null;
			}
			canvas.drawBitmap(tile, 0, 0, paint);
			BitmapLoader.recycle(tile);
			return tirec;
		} 
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	@Override
	public final void release() {
		if (database != null) {
			database.close();
		}
	}
}
