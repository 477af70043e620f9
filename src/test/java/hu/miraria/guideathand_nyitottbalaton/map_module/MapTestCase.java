/*
 * Base for the map tests. Its helpers reach GAHMapActivity through the app's guideathand links and
 * turn latitude and longitude into screen pixels with MercatorMath at the current zoom. They also
 * send gestures to the map view, give GPS fixes and read back what the map drew from the shadow
 * bitmap's description. The drawn field makes draw incremental, so each call returns only what the
 * latest redraw added. Other helpers find maps panel rows by title and detect the tile download
 * worker by its thread's stack.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import hu.miraria.guideathand_nyitottbalaton.AppTestCase;
import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.MapControl;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.MercatorMath;

/**
 * The map screen's tests: the user reaches it from the app's pages and lists, looks at what it draws, and
 * touches it; the device (the host) gives the location fixes.
 */
abstract class MapTestCase extends AppTestCase {
	/**
	 * Holds the item text of the previous draw call; it starts empty, so the first call returns
	 * the whole drawing.
	 */
	private String drawn = "";

	/** From the first start to the map of the Explore tab's page, with the map type chosen there first. */
	protected GAHMapActivity toMap(boolean offline) {
		toMainScreen();
		device.tap(R.menu.explore_button);
		// The map type link is followed on the Explore page before the map opens, so the map
		// starts with offline or online tiles as asked.
		link(offline ? "guideathand://goto_offline_map" : "guideathand://goto_online_map");
		return (GAHMapActivity) link("guideathand://goto_explore");
	}

	protected GAHMapActivity map() {
		return (GAHMapActivity) device.top();
	}

	/** The map view on the screen. */
	protected View mapView() {
		// The map view is taken to be the first child of map_container.
		return ((ViewGroup) device.top().findViewById(R.id.map_container)).getChildAt(0);
	}

	protected MapControl control() {
		// view is the activity's MapControl, which gives the zoom, the centre and the named
		// layers.
		return map().view;
	}

	/** The finger on the map: down, to each point in turn, up at the last; then the app runs. */
	protected void drag(float... xy) {
		long t = SystemClock.uptimeMillis();
		View v = mapView();
		// Points come as x,y pairs, so xy needs an even count of at least two values. The first
		// pair is the down, every later pair a move, and the last pair also the up; all events
		// share the timestamp t.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
		for (int i = 2; i < xy.length; i += 2)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
		device.settle();
	}

	/** Where the place is on the screen: pixels from the map view's top left corner. */
	protected float[] onScreen(double latitude, double longitude) {
		int z = control().getZoom();
		float density = mapView().getResources().getDisplayMetrics().density;
		// Positions are in projected units at zoom z; the offset from the centre, times the
		// density, is added to the view's middle. For example, a place 10 units east of the centre
		// at density 2 lies 20 px right of the middle.
		long cx = MercatorMath.lonToTileX(control().getCenter().getLongitude(), z);
		long cy = MercatorMath.latToTileY(control().getCenter().getLatitude(), z);
		return new float[] { (MercatorMath.lonToTileX(longitude, z) - cx) * density + mapView().getWidth() / 2f,
				(MercatorMath.latToTileY(latitude, z) - cy) * density + mapView().getHeight() / 2f };
	}

	/** A tap on the map at the place. */
	protected void tapAt(double latitude, double longitude) {
		float[] p = onScreen(latitude, longitude);
		// A tap is a drag with one point: down and up at the same place.
		drag(p[0], p[1]);
	}

	/** The device's GPS gives a fix. */
	protected void fix(double latitude, double longitude) {
		gps(latitude, longitude, 10);
		// Settle lets the app handle the new fix before the test looks at it.
		device.settle();
	}

	/**
	 * The map view drawn once more: what its picture gained in this drawing, one item a line (a tile is
	 * "Bitmap for <n> bytes at (x,y)", the position arrow "...map_position_direction transformed by ...").
	 */
	protected String draw() {
		View v = mapView();
		// The view draws into a new bitmap of its size, and Robolectric's shadow bitmap records
		// the drawing calls as text rather than pixels.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		String d = shadowOf(b).getDescription();
		// The first line is dropped, and so is a trailing transform that wraps the whole picture;
		// without that transform, the text is kept to its end.
		int outer = d.lastIndexOf(" transformed by Matrix[pre=[], set={}, post=[scale");
		String inner = d.substring(d.indexOf('\n') + 1, outer < 0 ? d.length() : outer);
		// When the new text starts with the previous one, only the added tail is returned;
		// otherwise all of it is.
		String gained = inner.startsWith(drawn) ? inner.substring(drawn.length()) : inner;
		drawn = inner;
		return gained;
	}

	/** How many map tiles the drawing shows. */
	protected static int tiles(String drawing) {
		// A limit of -1 keeps trailing empty pieces, so n matches always give n+1 pieces; e.g. two
		// tiles give three pieces and a count of 2.
		return drawing.split("bytes at \\(", -1).length - 1;
	}

	/** The position arrow in the drawing: { rotation, x, y } in the map's picture, or null. */
	protected static float[] arrow(String drawing) {
		// Groups capture the rotation and the post translation's x and y; the two other numbers in
		// set are matched but skipped.
		Matcher m = Pattern.compile("map_position_direction transformed by Matrix\\[pre=\\[\\], set=\\{rotate=([-0-9.]+) "
				+ "[-0-9.]+ [-0-9.]+\\}, post=\\[translate ([-0-9.]+) ([-0-9.]+)\\]").matcher(drawing);
		float[] found = null;
		// The last match wins, so if several arrows were drawn, the latest one is returned;
		// without a match the result is null.
		while (m.find())
			found = new float[] { Float.parseFloat(m.group(1)), Float.parseFloat(m.group(2)), Float.parseFloat(m.group(3)) };
		return found;
	}

	/** The maps panel's row of the map with the title. */
	protected View row(String title) {
		ViewGroup list = (ViewGroup) device.top().findViewById(R.maps_panel.container);
		// Children without a title view are skipped, and the first row with exactly this title is
		// returned.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(R.maps_panel_list_item.title);
			if (t != null && title.equals(t.getText().toString()))
				return list.getChildAt(i);
		}
		// The failure message lists the panel's texts, showing which rows there were.
		throw new AssertionError("no row " + title + " in" + host.Device.texts(list));
	}

	/** Whether the maps' download worker runs. */
	protected static boolean downloading() {
		// The worker counts as running when any live thread's stack has a frame from a class whose
		// name ends in download.TaskRunner; the answer is only a snapshot of that moment.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement e : stack)
				if (e.getClassName().endsWith("download.TaskRunner"))
					return true;
		return false;
	}

	protected String texts(int id) {
		return host.Device.texts(device.top().findViewById(id));
	}
}
