/*
 * Decrypts DESede data (CBC mode, PKCS5 padding) with a key built from an encoded constant and
 * MapAssets.keyBytes. decryptToString reads a whole stream, decrypts it in one call and trims the
 * bytes before the first brace. openJsonReader decrypts lazily through a CipherInputStream, so
 * Gson can parse JSON as it streams in. The streaming path uses a key derived once into a static
 * field, but decryptToString derives it again on every call.
 */
package hu.miraria.guideathand_nyitottbalaton.utils;

import com.google.gson.stream.JsonReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;

public final class DesStreams {
	private static Cipher createCipher(byte[] key) throws InvalidKeyException {
		try {
			SecretKeySpec secretKey = new SecretKeySpec(key, "DESede");
			// Eight zero bytes, which matches the DESede block size; data encrypted with a
			// different IV decrypts to a garbled first block.
			IvParameterSpec iv = new IvParameterSpec(new byte[8]);
			Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
			return cipher;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		}
		// Reached only when the algorithm, padding or IV is rejected; openJsonReader then passes a
		// null cipher on.
		return null;
	}

	// XORs the decoded bytes with the application's key bytes, repeating them as needed
	private static byte[] deriveKey() {
		byte[] key = null;
		try {
			key = Digests.decode("HGBwqScbm+kMJUKyiXz/AywZu01TnSwf");
			int y = 0;
			for (int i = 0; i < key.length; i++) {
				key[i] = (byte) ((byte) (key[i] & ~MapAssets.keyBytes[y]) | (byte) (~key[i] & MapAssets.keyBytes[y]));
				y++;
				if (y == MapAssets.keyBytes.length) {
					y = 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including one from Digests.decode, gives a null key instead of an
			// exception.
			key = null;
		}
		return key;
	}

	public static byte[] readStream(InputStream is) throws IOException {
		int cnt = -1;
		final byte[] b = new byte[8192];
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Stops when read returns 0 or -1 and then closes the stream, so callers cannot reuse it.
		while ((cnt = is.read(b)) > 0) {
			buf.write(b, 0, cnt);
		}
		is.close();
		return buf.toByteArray();
	}

	public static String decryptToString(InputStream is) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		final byte bytes[] = readStream(is);
		final byte[] keyBytes = deriveKey();
		SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "DESede");
		IvParameterSpec iv = new IvParameterSpec(new byte[8]);
		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
		byte[] enc = cipher.doFinal(bytes);
		
		// skip anything before the first '{'
		int len = enc.length;
		int j = 0;
		while (j < enc.length && enc[j] != '{') {
			j++;
		}
		// Example: decrypted bytes that start with two newlines give j = 2, and the string starts
		// at index 2; with no brace at all, j equals len and the result is empty. Both branches
		// decode with the platform default charset.
		if (j == 0) {
			return new String(enc, 0, len);
		} else {
			return new String(enc, j, len - j);
		}
	}
	
	private static final byte[] key = deriveKey();

	public static JsonReader openJsonReader(InputStream is) throws UnsupportedEncodingException, InvalidKeyException {
		final Cipher cipher = createCipher(key);
		// Bytes are decrypted as the reader pulls them and read as UTF-8. No leading bytes are
		// trimmed here, and closing the reader closes the given stream.
		return new JsonReader(new InputStreamReader(new CipherInputStream(is, cipher), "UTF-8"));
	}
}
