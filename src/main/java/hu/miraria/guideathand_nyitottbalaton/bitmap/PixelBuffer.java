/*
 * Holds an image as a plain ARGB int array so the source Bitmap can be recycled right after
 * copying. Scaling and scaled drawing rebuild a temporary ARGB_8888 bitmap from the array and
 * recycle it afterwards. A null or recycled source leaves pixels null; scaled then returns null
 * and both draw methods do nothing.
 */
package hu.miraria.guideathand_nyitottbalaton.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import hu.miraria.guideathand_nyitottbalaton.utils.BitmapLoader;

public final class PixelBuffer {
  private int[] pixels;
  private int width;
  private int height;
  private boolean hasAlpha;

  public final int getWidth() {
    return width;
  }

  /**
   * Takes ownership of the bitmap and recycles it after copying, so callers must not use it again;
   * width and height stay 0 for a null or recycled source.
   */
  public PixelBuffer(Bitmap bitmap) {
    if (bitmap == null) {
      pixels = null;
      return;
    }
    if (bitmap.isRecycled()) {
      pixels = null;
      return;
    }
    width = bitmap.getWidth();
    height = bitmap.getHeight();
    pixels = new int[width * height];
    hasAlpha = bitmap.hasAlpha();
    // The stride equals the width, so row y starts at index y * width.
    bitmap.getPixels(pixels, 0 , width, 0 , 0 , width , height);
    BitmapLoader.recycle(bitmap);
  }

  /**
   * For example, 200x100 at scale 0.5 gives 100x50; the new PixelBuffer recycles the scaled bitmap
   * itself.
   */
  public final PixelBuffer scaled(float scale) {
    PixelBuffer res;
    if (pixels == null) {
      res = null;
    } else {
      Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
      Bitmap bitmap2 =
        Bitmap.createScaledBitmap(bitmap, (int) ((float) width * scale) , (int) ((float) height * scale) , true);
      if (bitmap2 != bitmap) {
        BitmapLoader.recycle(bitmap);
      }
      res = new PixelBuffer(bitmap2);
    }
    return res;
  }

  public final void drawScaled(Canvas canvas, float x, float y, float scale, Paint paint) {
    if (pixels != null) {
      Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
      Rect r2 = new Rect(0 , 0 , bitmap.getWidth() , bitmap.getHeight());
      RectF elem = new RectF(x , y , ((float) width * scale) + x , ((float) height * scale) + y);
      Paint bitmap2 = paint;
      canvas.drawBitmap(bitmap, r2, elem, bitmap2);

      BitmapLoader.recycle(bitmap);
    }
  }

  public final void draw(Canvas canvas, float x, float y, Paint paint) {
    if (pixels != null) {
      // Draws straight from the array with stride width, with no temporary bitmap; hasAlpha tells
      // the canvas whether to use the alpha channel.
      canvas.drawBitmap(pixels, 0, width, x, y, width, height, hasAlpha, paint);
    }
  }

  public final int getHeight() {
    return height;
  }

  /**
   * Returns the internal array itself, so changes made by callers show up in later draws.
   */
  public final int[] getPixels() {
    return pixels;
  }
}
