/*
 * Wraps a byte array in a Serializable object for Java serialization; getBuffer returns the held
 * array reference itself.
 */
package hu.miraria.guideathand_nyitottbalaton.utils;

import java.io.Serializable;

public class SerializableByteArray implements Serializable {

	private static final long serialVersionUID = 315092222304247323L;
	
	private byte[] bytes;
	
	public final byte[] getBuffer() {
		return this.bytes;
	}

}
