/*
 * Decodes images from resources or streams into PixelBuffer copies; the PixelBuffer constructor
 * copies the pixels and recycles the decoded bitmap.
 */
package hu.miraria.guideathand_nyitottbalaton.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public final class BitmapLoader {

  public static PixelBuffer loadResource(Resources resources, int imgId) {
    return new PixelBuffer(BitmapFactory.decodeResource(resources, imgId));
  }

  public static PixelBuffer loadStream(InputStream input) {
    return new PixelBuffer(BitmapFactory.decodeStream(input));
  }

  /**
   * Divides each side by the screen density, e.g. 300x150 at density 2.0 becomes 150x75; the
   * source is recycled only when createScaledBitmap returned a new bitmap.
   */
  public static PixelBuffer loadScaledResource(Resources resources, int resourceId) {
    float density = resources.getDisplayMetrics().density;
    Bitmap bitmap = BitmapFactory.decodeResource(resources, resourceId);

    int scaledWidth = (int) ((float) bitmap.getWidth() / density);
    int scaledHeight = (int) ((float) bitmap.getHeight() / density);

    Bitmap scaledBmp = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
    if (scaledBmp != bitmap) {
      hu.miraria.guideathand_nyitottbalaton.utils.BitmapLoader.recycle(bitmap);
    }
    return new PixelBuffer(scaledBmp);
  }
}
