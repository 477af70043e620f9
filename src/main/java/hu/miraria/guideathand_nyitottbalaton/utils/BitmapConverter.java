/*
 * Makes an immutable ARGB_8888 copy of the bitmap. The copy is taken before the optional recycle,
 * so the result stays usable after the original is freed.
 */
package hu.miraria.guideathand_nyitottbalaton.utils;

import android.graphics.Bitmap;

/**
 * Converts a decoded bitmap to ARGB_8888; a null bitmap (a file that did not decode) gives null.
 */
public final class BitmapConverter {
	public static Bitmap convert(Bitmap bitmap, boolean recycleOriginalBitmap) {
		if (bitmap == null) {
			return null;
		}
		Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, false);
		if (recycleOriginalBitmap) {
			BitmapLoader.recycle(bitmap);
		}
		return result;
	}
}
