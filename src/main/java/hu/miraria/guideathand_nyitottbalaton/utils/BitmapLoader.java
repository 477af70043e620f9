/*
 * Reads an image file fully into memory, decodes it with optional subsampling and can scale its
 * longer side to a target size. recycle is the release hook that the cache and the image
 * transforms share.
 */
package hu.miraria.guideathand_nyitottbalaton.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapLoader {
	public static Bitmap loadBitmap(String path, int scale, int size) throws IOException {
		InputStream is = new FileInputStream(path);
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		final byte[] b = new byte[8192];
		int cnt;
		try {
			while ((cnt = is.read(b)) != -1) {
				buf.write(b, 0, cnt);
			}
		} finally {
			is.close();
		}
		byte[] imgData = buf.toByteArray();
		Bitmap bitmap;
		// scale is passed as inSampleSize, so 2 halves each side; 0 or less skips subsampling.
		if (scale > 0) {
			BitmapFactory.Options bfo = new BitmapFactory.Options();
			bfo.inSampleSize = scale;
			bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length, bfo);
		} else {
			bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
		}
		if (size > 0) {
			return ImageTransforms.resizeAndRotate(bitmap, size, true, 0);
		} else {
			return bitmap;
		}
	}

	public static void recycle(Bitmap b) {
		// Recycles explicitly only below API level 14; on newer versions the call does nothing.
		if (Build.VERSION.SDK_INT < 14) {
			b.recycle();
		}
	}
}
