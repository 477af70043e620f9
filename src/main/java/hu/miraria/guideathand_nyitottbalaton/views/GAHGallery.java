/*
 * Gallery that turns each fling into one step, forwarding it as a single D-pad key press.
 */
package hu.miraria.guideathand_nyitottbalaton.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * A Gallery subclass which only ever fires one flip per fling motion.
 */
public class GAHGallery extends Gallery {

	public GAHGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A rightward swipe sends DPAD_LEFT to go to the previous item. Returning true consumes the
	 * fling, so the Gallery's own momentum scrolling does not run.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, 
				float velocityX, float velocityY) {
	  int keyCode;
	  
	  if (e2.getX() > e1.getX()) {
		  keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
	  } else {
		  keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
	  }
	  onKeyDown(keyCode, null);
	  return true;
	}
    
}
