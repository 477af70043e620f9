package hu.miraria.guideathand_nyitottbalaton.map_module.mapview.tiles;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds at most about 8 tiles and evicts the one with the oldest access time; evicted tiles are
 * recycled.
 */
public final class TileCache {

	private Map<String, CacheEntry> tiles = new HashMap<String, CacheEntry>();
	
	/** Max number of entries */
	private final int maxSize = 8;
	
	
	public final Tile get(String id) {
		CacheEntry entry = tiles.get(id);
		
		if (entry == null)
			return null;
		
		entry.lastAccess = System.currentTimeMillis();
		
		return entry.tile;
	}
	
	public final void clear() {
		for (CacheEntry data : tiles.values()) {
			data.tile.recycle();
		}
		tiles.clear();
	}
	
	public final void put(String id, Tile image) {
		
		/** Remove the least recently used item from the cache */
		if (tiles.size() > maxSize)
		{
			String key = null;
			long current =  Long.MAX_VALUE;
			Iterator<Map.Entry<String, CacheEntry>> it = tiles.entrySet().iterator();
			while (it.hasNext()) {
				
				Map.Entry<String, CacheEntry> entr = it.next();
				
				// Strictly older than the oldest seen so far, so among equal access times the first
				// entry found is picked.
				if (((CacheEntry)entr.getValue()).lastAccess < current) {
					current = ((CacheEntry)entr.getValue()).lastAccess;
					key = (String)entr.getKey();
				}
			}
			((CacheEntry)tiles.get(key)).tile.recycle();
			tiles.remove(key);
		}
		tiles.put(id, new CacheEntry(this, image));
	}
}
