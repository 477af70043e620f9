/*
 * Keeps decoded bitmaps keyed by their URL string and downloads and decodes them on a miss.
 * getOrLoad stores the image at full resolution. getOrTransform decodes at a quarter of each side,
 * runs the given BitmapTransform and caches only the result. clear releases every cached bitmap
 * through BitmapLoader.recycle and starts a new map.
 */
package hu.miraria.guideathand_nyitottbalaton.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public final class BitmapCache {

	private Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

	public Bitmap get(String key) {
		return cache.get(key);
	}

	public Bitmap getOrLoad(String key) throws IOException {
		Bitmap bitmap = cache.get(key);
		if (bitmap == null) {
			bitmap = downloadBitmap(key, 0);
			// A null decode result is stored as well, so contains returns true while this method
			// keeps downloading on later calls.
			cache.put(key, bitmap);
		}
		return bitmap;
	}

	public Bitmap getOrTransform(String key, BitmapTransform transform) throws IOException {
		Bitmap bitmap = cache.get(key);
		if (bitmap == null) {
			// With inSampleSize 4, a 1000x800 image reaches the transform as 250x200.
			Bitmap origBitmap = downloadBitmap(key, 4);
			bitmap = transform.transform(origBitmap);
			if (origBitmap != null && !origBitmap.isRecycled()) {
				BitmapLoader.recycle(origBitmap);
				System.gc();
			}
			cache.put(key, bitmap);
		}
		return bitmap;
	}

	private static Bitmap downloadBitmap(String bitmapUrl, int inSampleSize) throws IOException {
		URL url = new URL(bitmapUrl);
		InputStream is = url.openStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try {
			byte[] b = new byte[8192];
			int cnt;
			while ((cnt = is.read(b)) != -1) {
				buf.write(b, 0, cnt);
			}
		} finally {
			is.close();
		}
		byte[] imgData = buf.toByteArray();
		Bitmap bitmap;
		// A value of zero or less decodes at full size.
		if (inSampleSize > 0) {
			BitmapFactory.Options bfo = new BitmapFactory.Options();
			bfo.inSampleSize = inSampleSize;
			bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length, bfo);
		} else {
			bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
		}
		return bitmap;
	}

	public boolean contains(String key) {
		return cache.containsKey(key);
	}
	
	public void clear() {
		Log.i("BitmapCache", "Clear bitmap cache!");
		for (Bitmap b : cache.values()) {
			BitmapLoader.recycle(b);
		}
		cache = new HashMap<String, Bitmap>();
		System.gc();
	}
	
	public void put(String key, Bitmap bitmap) {
		cache.put(key, bitmap);
	}
}
