/*
 * Keeps raw tile bytes by tag string and evicts by the oldest access time. put stamps a new entry
 * with the current time, and get refreshes that time on a hit. Eviction scans every entry for the
 * smallest time.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module.mapview.tiles;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ByteCache {
	private Map<String, ByteCacheEntry> tileData = new HashMap<String, ByteCacheEntry>();
	
	/** Max number of entries */
	private final int maxSize = 32;
	
	public final void clear() {
		tileData.clear();
	}
	
	public final void put(String id, byte[] data) {
		
		/** Remove the least recently used item from the cache */
		if (tileData.size() > maxSize)
        {
			// Eviction runs only when the map already holds more than 32 entries before the put,
			// so the map can hold 33 entries after it.
			String key = null;
			long current =  Long.MAX_VALUE;
			Iterator<Map.Entry<String, ByteCacheEntry>> it = tileData.entrySet().iterator();
			while (it.hasNext()) {
				
				Map.Entry<String, ByteCacheEntry> entr = it.next();
				
				if (((ByteCacheEntry)entr.getValue()).lastAccess < current) {
					current = ((ByteCacheEntry)entr.getValue()).lastAccess;
					key = (String)entr.getKey();
				}
			}
			tileData.remove(key);
        }
		tileData.put(id, new ByteCacheEntry(this, data));
	}
	
	public final byte[] get(String id) {
		ByteCacheEntry entry = tileData.get(id);
		
		if (entry == null)
			return null;
		
		// Refreshing the time on every read is what makes eviction drop the least recently read
		// entry rather than the oldest insertion.
		entry.lastAccess = System.currentTimeMillis();
		
		return entry.data;
	}
	
}
