/*
 * Holds a Tile with its last-access time in milliseconds, which TileCache compares when choosing
 * an entry to evict.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module.mapview.tiles;

final class CacheEntry {

	final TileCache owner;
	
	public Tile tile;
	public long lastAccess;
	
	public CacheEntry(TileCache owner, Tile tile) {
		this.owner = owner;
		this.tile = tile;
		this.lastAccess = System.currentTimeMillis();
	}
}
