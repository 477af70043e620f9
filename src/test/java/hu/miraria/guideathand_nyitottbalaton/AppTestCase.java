/*
 * Base class for Robolectric tests that drive the app through a host.Device. Each test gets a
 * fresh Device, and its server is stopped afterwards. The navigation helpers (toMainScreen, until,
 * link, row) return the activity on top after the device settles, so a test can chain them. The
 * lookup helpers (find, category, image, page) read views and their shadows. Failures include
 * screen(), so the assertion message shows what was displayed.
 */
package hu.miraria.guideathand_nyitottbalaton;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;

import host.Device;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;
import hu.miraria.guideathand_nyitottbalaton.language_module.SelectLanguageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A test that runs the app on the host device with the content server stand-in. The app keeps its state in
 * statics for the life of its process, and each test class runs in a JVM of its own (pom.xml), so a class holds
 * at most one test that launches the app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected Device device;

	@Before
	public void startDevice() throws Exception {
		// A new Device per test, so no device state carries from one test method to the next.
		device = new Device();
	}

	@After
	public void stopDevice() {
		// @After runs even when the test fails, so the server is always stopped.
		device.server.stop();
	}

	/**
	 * The first start in English: the language screen, the first-run download and screen, then the main screen,
	 * waiting for each screen, as the first-run download can outlast one settle on a busy host.
	 */
	protected Activity toMainScreen() {
		device.launch();
		until(SelectLanguageActivity.class);
		device.tap(R.select_language.place1);
		until(FirstRunActivity.class);
		// The returned activity is whatever is on top once this last tap settles; it is not
		// checked with until.
		return device.tap(R.first_run.start_main);
	}

	/** Settles until the screen is on top (or a while has passed). */
	protected Activity until(Class<? extends Activity> screen) {
		// At most 60 settles. A screen that never appears still returns after 60 rounds, with some
		// other activity on top, so callers check the type of what they get.
		for (int i = 0; i < 60 && !screen.isInstance(device.top()); i++)
			device.settle();
		return device.top();
	}

	/** A tap on a link of the page on the top screen: the WebView hands its URL to the page's client. */
	protected Activity link(String url) {
		// find walks the tree depth first, so with several WebViews the first in tree order is
		// used.
		WebView page = find(device.top().getWindow().getDecorView(), WebView.class);
		// Calls the client's shouldOverrideUrlLoading directly, so the app's own URL handling runs
		// without the WebView loading anything; the returned flag is ignored.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
		return device.settle();
	}

	/** The page on the top screen, as its WebView was last told to load it. */
	protected String page() {
		return shadowOf(find(device.top().getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
	}

	/** A tap on the list row that shows the text. */
	protected Activity row(int listId, String text) {
		AdapterView<?> list = (AdapterView<?>) device.top().findViewById(listId);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh from the adapter, with no recycled view, only to read its
			// texts. The click then goes through the list with the row's position and id, as a
			// user tap would.
			View v = list.getAdapter().getView(i, null, list);
			// contains matches any part of the row's texts, so the first row holding the text
			// wins.
			if (Device.texts(v).contains(text)) {
				list.performItemClick(v, i, list.getAdapter().getItemId(i));
				return device.settle();
			}
		}
		throw new AssertionError("no row " + text + " in " + screen());
	}

	/** The device's GPS receiver gives a fix. */
	protected static void gps(double latitude, double longitude, float accuracy) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setAccuracy(accuracy);
		// A Location without time and elapsed realtime is incomplete on Android; setting both
		// makes this a complete, current fix.
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The shadow delivers the fix to the listeners registered with the location manager, as a
		// real GPS fix would.
		shadowOf(lm).simulateLocation(fix);
	}

	protected static PersistentStore store() {
		return GuideAtHandApplication.getInstance().getService(PersistentStore.class);
	}

	/** The drawable resource that the image view shows. */
	protected static int image(View view) {
		// Works only for drawables created from a resource, whose id the shadow records.
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	/** The first view of that type in the view's tree. */
	@SuppressWarnings("unchecked")
	protected static <T extends View> T find(View view, Class<T> type) {
		// The view itself is checked before its children, depth first; the result is null when the
		// tree holds no view of that type.
		if (type.isInstance(view))
			return (T) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The row of the category on/off screen that shows the category. */
	protected View category(String name) {
		ViewGroup rows = (ViewGroup) device.top().findViewById(R.poicategories.category_list);
		for (int i = 0; i < rows.getChildCount(); i++)
			if (Device.texts(rows.getChildAt(i)).trim().equals(name))
				return rows.getChildAt(i);
		throw new AssertionError("no category " + name + " in " + screen());
	}

	/** The activity on top with the texts that it shows. */
	protected String screen() {
		return Device.describe(device.top());
	}
}
