/*
 * Bitmap helpers that crop to fill a box, resize proportionally with optional rotation, add
 * rounded corners with a frame, and compress image files to JPEG. Each method builds a new bitmap
 * and releases the source through BitmapLoader.recycle when asked to; centerFit always releases
 * it. compressJpeg chains BitmapLoader.loadBitmap with resizeAndRotate.
 */
package hu.miraria.guideathand_nyitottbalaton.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageTransforms {
	public static Bitmap centerFit(Bitmap src, float width, float height) {
        float scaleX = src.getWidth() / width;
        float scaleY = src.getHeight() / height;
        
        Bitmap result = Bitmap.createBitmap((int)width, (int)height, src.getConfig());

        Canvas c = new Canvas(result);

        Matrix m = new Matrix();
        // The source is relatively wider than the box, so its height is matched and its sides are
        // cropped. Example: 400x200 into 100x100 gives scaleX 4 > scaleY 2, overlap 200, a scale
        // of 0.5 and a shift of -50, so 50 pixels hang off each side.
        if (scaleX > scaleY) {
        	float overlap = src.getWidth() * (height / src.getHeight());
        	m.postScale(overlap / src.getWidth(), height / src.getHeight());
        	m.postTranslate((width - overlap) / 2, 0);
        } else {
        	float overlap = src.getHeight() * (width / src.getWidth());
        	m.postScale(width / src.getWidth(), overlap / src.getHeight());
        	m.postTranslate(0, (height - overlap) / 2);
        }

        Paint paint = new Paint();
        c.drawBitmap(src, m, paint);
        
        // The source is always passed to recycle, so callers must not use src afterwards.
        BitmapLoader.recycle(src);
        return result;
	}
	
	public static Bitmap resizeAndRotate(Bitmap bitmap, int newSize, boolean recycleOriginalBitmap, float rotationDegrees) {		
		float w = bitmap.getWidth();
		float h = bitmap.getHeight();
		float sx, sy;
		// The longer side becomes newSize. Example: 800x600 with newSize 400 gives sx 400 and sy
		// 400/800*600 = 300, a uniform scale of 0.5.
		if (w > h) {
			sy = newSize / w * h;
			sx = newSize;
		} else {
			sx = newSize / h * w;
			sy = newSize;
		}
		
		Matrix matrix = new Matrix();
		matrix.postScale(sx / bitmap.getWidth(), sy / bitmap.getHeight());
		if (rotationDegrees != 0) {
			matrix.postRotate(rotationDegrees);
		}
		
		Bitmap result = Bitmap.createBitmap(
				bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true
		);
		// createBitmap can return the source itself when nothing changes, and that shared instance
		// must not be released.
		if (recycleOriginalBitmap && result != bitmap) {
			BitmapLoader.recycle(bitmap);
			System.gc();
		}
		return result;
	}

	public static Bitmap roundCorners(Bitmap bitmap, boolean recycleOriginalBitmap) {
		Bitmap output = Bitmap.createBitmap(
			bitmap.getWidth(),
			bitmap.getHeight(),
			Bitmap.Config.ARGB_8888
		);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0,
				bitmap.getWidth(),
				bitmap.getHeight()
		);
		final RectF rectF = new RectF(rect);
		final float roundPx = 10;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN keeps only the bitmap pixels that fall inside the opaque rounded rectangle drawn
		// just before, which clips the corners.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		
		Paint p2 = new Paint();
		p2.setStyle(Paint.Style.STROKE);
		p2.setColor(0xffffffff);
		p2.setStrokeWidth(3);
		p2.setAntiAlias(true);
		// A 3 px white border inset by 1 px, with radius 8 so it follows the 10 px clip.
		canvas.drawRoundRect(new RectF(1, 1, bitmap.getWidth() - 1, bitmap.getHeight() - 1), roundPx - 2, roundPx - 2, p2);

		if (recycleOriginalBitmap) {
			BitmapLoader.recycle(bitmap);
			System.gc();
		}
		return output;
	}
	
	public static boolean compressJpeg(String resPath, String destinationPath, int sideSize) throws IOException {
		System.gc();
		
		Log.i(ImageTransforms.class.getName(), "rot: " + 0.0);
		
		Bitmap bitmap = BitmapLoader.loadBitmap(resPath, 2, sideSize);
		FileOutputStream fos = new FileOutputStream(destinationPath);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
		fos.close();
		
		// Width equal to or greater than height counts as landscape, so a square image returns
		// true.
		boolean landscape = bitmap.getWidth() >= bitmap.getHeight();
		
		BitmapLoader.recycle(bitmap);
		System.gc();

		return landscape;
	}
}
