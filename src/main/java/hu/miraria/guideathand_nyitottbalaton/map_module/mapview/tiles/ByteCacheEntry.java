/*
 * Pairs raw tile bytes with the millisecond time of their last access, which ByteCache compares
 * when choosing an entry to evict.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module.mapview.tiles;

final class ByteCacheEntry {

	final ByteCache owner;
	
	public byte[] data;
	public long lastAccess;
	
	public ByteCacheEntry(ByteCache owner, byte[] data) {
		this.owner = owner;
		this.data = data;
		this.lastAccess = System.currentTimeMillis();
	}
}
