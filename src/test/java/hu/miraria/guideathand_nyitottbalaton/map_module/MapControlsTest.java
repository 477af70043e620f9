/*
 * Drives the map view with synthetic MotionEvents: a touch that shows and then hides the zoom
 * controls, the zoom buttons, a one-finger pan and two-finger pinches. The pinch helper builds a
 * two-pointer gesture whose fingers lie one above the other at the given distances. The assertions
 * read the zoom from MapControl and screen positions through onScreen.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

import hu.miraria.guideathand_nyitottbalaton.R;

/** The zoom buttons, panning and pinching the map; the zoom controls show on a touch and hide again. */
public class MapControlsTest extends MapTestCase {

	/** Two fingers on the map: down, apart from each other by each distance in turn, up. */
	private void pinch(float... distances) {
		long t = SystemClock.uptimeMillis();
		View v = mapView();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The second finger comes down with pointer index 1 in the action's index bits, starting
		// at the first distance.
		v.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, distances[0]));
		// Each distance becomes one move, so pinch(100, 150, 220) spreads the fingers in three
		// steps; at least one distance is needed.
		for (float d : distances)
			v.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_MOVE, x, y, d));
		v.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y,
				distances[distances.length - 1]));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		// Settle lets the app run after the gesture, so the caller reads the resulting zoom.
		device.settle();
	}

	private static MotionEvent fingers(long t, int action, float x, float y, float distance) {
		PointerProperties[] p = { new PointerProperties(), new PointerProperties() };
		PointerCoords[] c = { new PointerCoords(), new PointerCoords() };
		for (int i = 0; i < 2; i++) {
			p[i].id = i;
			c[i].x = x;
			// Pointer 0 stays at the view's middle and pointer 1 sits distance pixels below it, so
			// the fingers' span equals distance.
			c[i].y = y + i * distance;
		}
		// Two pointers; no meta state or buttons, precision 1 in x and y, and 0 for device, edge
		// flags, source and flags.
		return MotionEvent.obtain(t, t, action, 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private void zoomButton(int child) {
		// As the zoom numbers below show, child 0 of the zoom group zooms out and child 1 zooms
		// in.
		device.tap(((ViewGroup) device.top().findViewById(R.map.zoom)).getChildAt(child));
	}

	@Test
	public void zoomButtonsPanAndPinch() {
		toMap(true);
		View zoom = device.top().findViewById(R.map.zoom);
		assertEquals(View.GONE, zoom.getVisibility());
		// The map opens at zoom 16, with the zoom controls hidden.
		assertEquals(16, control().getZoom());

		// A touch shows the zoom controls; two seconds later they fade out.
		long t = SystemClock.uptimeMillis();
		mapView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		assertEquals(View.VISIBLE, zoom.getVisibility());
		mapView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
		device.settle();
		assertEquals(View.GONE, zoom.getVisibility());

		// "+" up to the configured most (17), "-" out.
		zoomButton(1);
		zoomButton(1);
		// From 16, two presses of "+" end at 17, so the second press is held at the maximum.
		assertEquals(17, control().getZoom());
		zoomButton(0);
		zoomButton(0);
		// Two steps out from 17 give 15.
		assertEquals(15, control().getZoom());

		// A drag pans: the place under the finger stays under it.
		double lat = control().getCenter().getLatitude() + 0.003, lon = control().getCenter().getLongitude() - 0.004;
		float[] from = onScreen(lat, lon);
		drag(from[0], from[1], from[0] + 40, from[1] + 20, from[0] + 90, from[1] + 60);
		float[] to = onScreen(lat, lon);
		assertEquals(from[0] + 90, to[0], 1.5);
		assertEquals(from[1] + 60, to[1], 1.5);

		// Fingers spread to twice their distance zoom in one step; closer to half, out one step.
		pinch(100, 150, 220);
		// The fingers end at 220/100, more than double their start, so the zoom goes one step in,
		// from 15 to 16; 90/200 is under half, so back to 15.
		assertEquals(16, control().getZoom());
		pinch(200, 130, 90);
		assertEquals(15, control().getZoom());
		// A small pinch leaves the zoom.
		pinch(100, 120);
		// 120/100 is far from a doubling, so the zoom stays at 15.
		assertEquals(15, control().getZoom());
	}
}
