/*
 * hash returns the MD5 digest of the bytes as lowercase hex, two characters per byte, so always 32
 * characters, or null if the digest throws. decode returns the bytes of Base64.DEFAULT text.
 */
package hu.miraria.guideathand_nyitottbalaton.utils;

import android.util.Base64;

import java.security.MessageDigest;

/**
 * Digest and Base64 helpers: hash gives the stable hex form of the device ids, decode reads the
 * Base64 text of the content key.
 */
final class Digests {

	static String hash(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff maps the signed byte to 0..255, so -1 prints as "ff" instead of a
				// sign-extended "ffffffff".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return null;
		}
	}

	static byte[] decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}
}
