// Stand-in for Google's Maps add-on (com.google.android.maps, maps.jar), which no registry serves: only the members the app calls.
package com.google.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * A layer drawn over a MapView, which also sees the view's touch events.
 */
public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		return false;
	}
}
