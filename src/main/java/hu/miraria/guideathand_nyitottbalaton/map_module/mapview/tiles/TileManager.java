/*
 * Returns tiles from a small TileCache, building missing ones from an ordered list of providers. A
 * tile that no provider can supply becomes a placeholder Tile and is cached like any other.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module.mapview.tiles;

import android.graphics.Bitmap;

import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.overlays.OverlayGroup;
import hu.miraria.guideathand_nyitottbalaton.utils.AppLogger;

import java.util.ArrayList;
import java.util.List;

public final class TileManager {
	
	private TileCache tileCache = new TileCache();

	private List<TileProvider> providers;
	
	private List<OverlayGroup> overlays = new ArrayList<OverlayGroup>();

	private AppLogger logger = new AppLogger(getClass().getName());

	public TileManager(List<TileProvider> providers) {
		this.providers = providers;
	}
	
	private Tile generateTile(long col, long row, int zoom) {

		long start = System.currentTimeMillis();

		Bitmap rawBitmap = null;
		// Providers are tried in list order and the first non-null bitmap wins; the time is logged
		// only on success.
		for (TileProvider p : providers) {
			rawBitmap = p.getTile(col, row, zoom);
			if (rawBitmap != null)
				break;
		}
		
		Tile tile = null;
		if (rawBitmap != null) {
			tile = new Tile(col, row, zoom, rawBitmap);
			logger.debug("Tile (col: " + col + ", row: " + row + ") generation time: " + (System.currentTimeMillis() - start) + " ms");
		}
		return tile;
	}

	
	public final Tile getTile(long col, long row, int zoom) {
		String tag = col + "_" + row + "_" + zoom;
		Tile tile = tileCache.get(tag);
		if (tile == null) {
			tile = generateTile(col, row, zoom);
			
			/** Placeholder tile for background or failed tile. */
			if (tile == null) {
				// The placeholder is cached too, so a missing tile is not requested again until it
				// is evicted or clearCache runs.
				tile = new Tile(col, row, zoom, null);
			}
			tileCache.put(tag, tile);
		}
		return tile;
	} 
	
	public final void clearCache() {
		tileCache.clear();
		// Clears both layers: the decoded tiles, whose bitmaps are recycled, and each provider's
		// raw byte cache.
		for (TileProvider prov : providers) {
			prov.clearCache();
		}
	}
}
