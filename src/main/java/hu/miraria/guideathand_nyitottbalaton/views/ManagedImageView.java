/*
 * Displays a PixelBuffer stretched to fill the whole view, rebuilding a bitmap from its pixels on
 * each draw.
 */
package hu.miraria.guideathand_nyitottbalaton.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.bitmap.PixelBuffer;
import hu.miraria.guideathand_nyitottbalaton.utils.BitmapLoader;

public class ManagedImageView extends View {
	private PixelBuffer image;
	private Paint paint = new Paint();
	

	public ManagedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
	}
	
	/**
	 * Does not request a redraw itself, so the new image appears only on the next invalidation.
	 */
	public final void setImage(PixelBuffer image) {
		this.image = image;
	}
	
	/**
	 * Creates a fresh RGB_565 bitmap every time, draws it scaled to the view bounds without
	 * keeping the aspect ratio, and passes it to BitmapLoader.recycle. Any exception is printed
	 * and the view is left undrawn.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (image != null) {
			try {
				Bitmap bitmap = Bitmap.createBitmap(image.getPixels(), image.getWidth(), image.getHeight(), Bitmap.Config.RGB_565);
				canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, getWidth(), getHeight()), paint);
				BitmapLoader.recycle(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
