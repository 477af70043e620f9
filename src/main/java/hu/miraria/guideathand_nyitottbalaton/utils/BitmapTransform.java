/*
 * Single-step bitmap conversion that BitmapCache.getOrTransform applies before it caches the
 * result.
 */
package hu.miraria.guideathand_nyitottbalaton.utils;

import android.graphics.Bitmap;

public interface BitmapTransform {
	public Bitmap transform(Bitmap b);
}
