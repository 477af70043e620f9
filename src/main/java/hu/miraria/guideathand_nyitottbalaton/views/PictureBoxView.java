/*
 * Draws a picture inside a rounded grey frame offset by 10 px and 5 px, with a wrapped caption
 * beneath it, a share icon and an optional voices icon at the frame's top right, and a centred
 * play icon when a badge is set. Compact mode hides the caption and icons and shrinks the frame to
 * the picture. Taps on the picture or the share icon go to one listener. The setters only store
 * values, so callers must trigger a redraw.
 */
package hu.miraria.guideathand_nyitottbalaton.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;

public class PictureBoxView extends View {
	
	private Bitmap picture;
	private float pictureWidth;
	private float pictureHeight;
	private String caption;
	private Paint bitmapPaint = new Paint();
	private Paint framePaint;
	private Paint textPaint;
	private Bitmap voicesIcon;
	private String badgeText;
	private Bitmap shareIcon;

	private boolean showVoicesIcon = false;

	private boolean compact = false;

	private OnClickListener pictureClickListener;

	public PictureBoxView(Context context, AttributeSet attrs) {
		super(context, attrs);
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setFilterBitmap(true);
		bitmapPaint.setDither(true);
		
		framePaint = new Paint();
		framePaint.setColor(Color.rgb(124, 130, 137));
		
		textPaint = new Paint();
		textPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
		textPaint.setColor(Color.WHITE);
		textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		textPaint.setAntiAlias(true);
		textPaint.setFilterBitmap(true);
		textPaint.setDither(true);
		
		voicesIcon = BitmapFactory.decodeResource(getResources(), R.drawable.picturebox_voices);
		shareIcon = BitmapFactory.decodeResource(getResources(), R.drawable.picturebox_share);

	}
	
	/**
	 * Landscape pictures get two thirds of the screen width; others get half the screen height,
	 * with the other side scaled to match. Both sides scale by the same factor, so the two caps
	 * against the bitmap's own size trigger together and prevent upscaling without changing the
	 * aspect ratio. Passing null keeps the previous dimensions.
	 */
	public final void setPicture(Bitmap picture) {
		this.picture = picture;
		if (picture != null) {
			if (picture.getWidth() > picture.getHeight()) {
				pictureWidth = getResources().getDisplayMetrics().widthPixels / 3f * 2f;
				pictureHeight = picture.getHeight() * (pictureWidth / picture.getWidth());
			} else {
				pictureHeight = getResources().getDisplayMetrics().heightPixels / 2f;
				pictureWidth = picture.getWidth() * (pictureHeight / picture.getHeight());
			}
			if (picture.getWidth() < pictureWidth) {
				pictureWidth = picture.getWidth();
			}
			if (picture.getHeight() < pictureHeight) {
				pictureHeight = picture.getHeight();
			}
		}
	}
	
	public final void setPictureClickListener(OnClickListener listener) {
		this.pictureClickListener = listener;
	}
	
	public final void setCaption(String caption) {
		this.caption = caption;
	}
	
	public final void setCompact(boolean compact) {
		this.compact = compact;
	}
	
	public final void setBadgeText(String badgeText) {
		this.badgeText = badgeText;
	}
	
	public final void setShowVoicesIcon(boolean showVoicesIcon) {
		this.showVoicesIcon = showVoicesIcon;
	}

	/**
	 * The caption is laid out at the picture's width on every draw. Its height is added to the
	 * frame unless compact.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		TextPaint captionPaint = new TextPaint(textPaint);
		float padding = 5f * getResources().getDisplayMetrics().density;
		float cornerRadius = 4f * getResources().getDisplayMetrics().density;
		StaticLayout layout = new StaticLayout(
				caption,
				captionPaint,
				(int) pictureWidth,
				Layout.Alignment.ALIGN_NORMAL,
				1,
				1,
				false);
		int height = layout.getHeight();
		if (compact) {
			height = 0;
		}
		canvas.drawRoundRect(new RectF(10, 5, 10 + 2 * padding + pictureWidth, 5 + 2 * padding + pictureHeight + height), cornerRadius, cornerRadius, framePaint);
		if (!compact) {
			// The share icon starts at x = 10 + pictureWidth, inside the frame's right padding.
			// The voices icon below it is offset by the share icon's height plus 2 px.
			canvas.drawBitmap(shareIcon, 10 + pictureWidth, 5, bitmapPaint);
		}
		if (showVoicesIcon && !compact) {
			canvas.drawBitmap(voicesIcon, 10 + pictureWidth, 5 + shareIcon.getHeight() + 2, bitmapPaint);
		}
		
		canvas.save();
		// Places the caption just under the picture and inside the frame's bottom area. The save
		// and restore isolate this shift from the picture drawing that follows.
		canvas.translate(10 + padding, 5 + 9 + pictureHeight);
		if (!compact) {
			layout.draw(canvas);
		}
		canvas.restore();
		
		if (picture != null) {
			canvas.drawBitmap(picture, new Rect(0, 0, picture.getWidth(), picture.getHeight()), new RectF(10 + padding, 5 + padding, 10 + padding + pictureWidth, 5 + padding + pictureHeight), bitmapPaint);
			
			// Only whether badgeText is non-null matters here. The text is not drawn; it only
			// triggers the play icon, centred on the frame.
			if (badgeText != null) {
				float frameWidth = 2 * padding + pictureWidth;
				float frameHeight = 2 * padding + pictureHeight;
				MapAssets.videoPlayIcon.draw(canvas, (frameWidth - MapAssets.videoPlayIcon.getWidth()) / 2 + 10, (frameHeight - MapAssets.videoPlayIcon.getHeight()) / 2 + 5, bitmapPaint);
			}
		}
	}
	
	/**
	 * Hit tests happen only on ACTION_DOWN, with fixed offsets of 15 px and 10 px for the
	 * picture's corner. Downs that hit nothing, or arrive with no listener, go to the default View
	 * handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
				if (event.getX() > 15 && event.getX() < 15 + pictureWidth
						&& event.getY() > 10 && event.getY() < 10 + pictureHeight
						&& pictureClickListener != null) {
					pictureClickListener.onClick(PictureBoxView.this);
				} else if (event.getX() > 15 + pictureWidth
						&& event.getY() > 5 && event.getX() < 15 + pictureWidth + shareIcon.getWidth()
						&& event.getY() < 5 + shareIcon.getHeight()
						&& pictureClickListener != null) {
					pictureClickListener.onClick(PictureBoxView.this);
				} else {
					return super.onTouchEvent(event);
				}
			return true;
		}
		return super.onTouchEvent(event);
	}
	
}
