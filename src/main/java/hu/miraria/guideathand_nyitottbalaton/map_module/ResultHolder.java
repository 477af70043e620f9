/*
 * Mutable holder that pairs a pixel buffer with an int index; the byte constructor ignores its
 * argument.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import hu.miraria.guideathand_nyitottbalaton.bitmap.PixelBuffer;

final class ResultHolder {
	public PixelBuffer	value;
	public int			index;

	private ResultHolder() {}

	ResultHolder(final byte unused) {
		this();
	}
}
