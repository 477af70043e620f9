/*
 * Base for the tour tests, with helpers for copying the content and opening tours from the list.
 * Others drive the main looper's clock for GPS fixes, reach into the map activity's fields to
 * start a navigator as a licensed tour would, tap the map, and find and answer the newest alert
 * dialog. Most helpers act on device.top(), so each expects the right activity in front. lastFix
 * is the only state a test instance keeps between calls.
 */
package hu.miraria.guideathand_nyitottbalaton.tour_module;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import hu.miraria.guideathand_nyitottbalaton.AppTestCase;
import hu.miraria.guideathand_nyitottbalaton.BuyActivity;
import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.controller.AudioModuleHolder;
import hu.miraria.guideathand_nyitottbalaton.map_module.GAHMapActivity;
import hu.miraria.guideathand_nyitottbalaton.map_module.TrackMarkerOverlay;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.MapControl;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.overlays.Overlay2;
import hu.miraria.guideathand_nyitottbalaton.navigation.TourNavigator;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.Tour;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.stream.Stream;

import host.Device;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The tour part's taps and the host's part (location fixes, a tap on the map) for its tests. */
public abstract class TourTestCase extends AppTestCase {

	/** A copy of the content stand-in's sources, for a test that changes what the server serves. */
	protected static File copyOfContent() throws IOException {
		// The source folder is resolved against the working directory, and the copy goes to a new
		// temporary folder, so a test's edits never touch the source.
		Path from = new File("stubs/content").toPath();
		Path to = Files.createTempDirectory("content");
		try (Stream<Path> files = Files.walk(from)) {
			// Only files are copied; each file's parent folders are made in the copy first, so the
			// relative layout stays the same and empty folders are left out.
			for (Path f : (Iterable<Path>) files::iterator)
				if (!Files.isDirectory(f))
					Files.copy(f, Files.createDirectories(to.resolve(from.relativize(f)).getParent()).resolve(f.getFileName()));
		}
		return to.toFile();
	}

	/** The tours tab, then a tap on the tour list's row. */
	protected Activity openTour(int row) {
		// The tours tab is tapped only when the list is not already in front.
		if (!(device.top() instanceof TourListActivity))
			device.tap(R.menu.tours_button);
		ListView list = (ListView) device.top().findViewById(R.tourlist.tour_list);
		// The row's view comes fresh from the adapter, and the row is passed as both position and
		// id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		return until(TourViewActivity.class);
	}

	/** The first tour's download from its view: the shop asks to buy it first, and Back returns to the view. */
	protected Activity downloadFirstTour() {
		openTour(0);
		device.tap(R.tourview.download_text);
		until(BuyActivity.class);
		// Returns the activity that Back leads to, which is the tour view.
		return device.back();
	}

	protected static GuideAtHandApplication app() {
		return (GuideAtHandApplication) RuntimeEnvironment.getApplication();
	}

	protected static <T> T service(Class<T> type) {
		return app().getService(type);
	}

	/**
	 * Starts 10 s in the past so the first fix never waits: -10000 + 5000 - now is below zero for
	 * any clock value from zero up.
	 */
	private long lastFix = -10000;

	/**
	 * A GPS fix, as the device's receiver gives it, then a moment for the app. The app asks for fixes
	 * at most every 5 s, so a fix sooner than that waits until then.
	 */
	protected void fix(double latitude, double longitude) {
		// For example, a last fix at 12000 ms and a clock at 14000 ms give 12000 + 5000 - 14000 =
		// 3000 ms of idle before this fix.
		long wait = lastFix + 5000 - SystemClock.elapsedRealtime();
		if (wait > 0)
			idle(wait);
		// Taken after the wait, so the next spacing counts from when this fix was given.
		lastFix = SystemClock.elapsedRealtime();
		gps(latitude, longitude, 5);
		// Half a second of main looper time lets the app handle the fix before the caller checks.
		idle(500);
	}

	protected static void idle(long millis) {
		// Advances the main looper's clock and runs every task that falls due within the time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Starts behind the licence check: the tour map's navigator is started again as GAHMapActivity
	 * starts it for a licensed tour (no licence is ever granted, so a user gets only the preview).
	 */
	protected TourNavigator startLicensedTour() throws Exception {
		GAHMapActivity map = (GAHMapActivity) device.top();
		AudioModuleHolder holder = service(AudioModuleHolder.class);
		// The holder is switched before its handler is read, so the handler read is the one for
		// this mode.
		holder.switchMode(1);
		TourNavigator navigator = holder.getHandlerAs();
		MapControl view = ReflectionHelpers.getField(map, "view");
		// The three overlay groups are emptied first, so what the earlier run drew does not stay
		// beside the new route.
		for (String group : new String[] {"tour_route", "tour_dynamic", "tour_animation"})
			view.ensureItem(group).clear();
		Tour tour = (Tour) map.getIntent().getExtras().get("tour");
		// The route is loaded afresh by the TourLoader service for the tour in the map's intent,
		// and the navigator gets the same groups that were just cleared.
		navigator.startTour(service(TourLoader.class).loadTour(tour), view.ensureItem("tour_route"),
				view.ensureItem("tour_dynamic"), view.ensureItem("tour_animation"), view,
				ReflectionHelpers.<TrackMarkerOverlay>getField(map, "positionLayer"), true, tour);
		// Lets the started navigator run its first steps before it is returned.
		device.settle();
		return navigator;
	}

	/** What the map's overlay group holds. */
	protected List<Overlay2> layer(String name) {
		// Reads the overlays field of one group in the map's view, so the map activity must be in
		// front.
		return ReflectionHelpers.getField(ReflectionHelpers.<MapControl>getField(device.top(), "view").getItem(name), "overlays");
	}

	/** A finger's tap on the map where the place is (the map is centred on it first). */
	protected Activity tapMap(double latitude, double longitude) {
		touchMap(latitude, longitude);
		return device.settle();
	}

	/** The tap alone: what it starts waits for the next settle. */
	protected void touchMap(double latitude, double longitude) {
		MapView map = (MapView) ((ViewGroup) device.top().findViewById(R.id.map_container)).getChildAt(0);
		// GeoPoint takes micro-degrees: 46.9139 becomes 46913900. Centring first puts the place
		// under the middle of the map, where the tap lands.
		map.getController().setCenter(new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6)));
		int x = map.getWidth() / 2;
		int y = map.getHeight() / 2;
		// Down at 0 ms and up at 10 ms at the same point make a short tap with no movement.
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * The dialog on the screen: the last shown that still shows (a dialog that the app opened over a
	 * screen that was then covered stays up beneath the later ones, e.g. the map's "Loading").
	 */
	protected AlertDialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Walks from the newest dialog back and returns the first one that still shows and is an
		// alert, so hidden dialogs and other dialog kinds are passed over.
		for (int i = shown.size() - 1; i >= 0; i--)
			if (shown.get(i).isShowing() && shown.get(i) instanceof AlertDialog)
				return (AlertDialog) shown.get(i);
		return null;
	}

	/** The dialog's message. */
	protected String message() {
		AlertDialog d = dialog();
		// Null when no alert dialog shows; otherwise every text in its window, title and buttons
		// included, which is why callers take the first line.
		return d == null ? null : Device.texts(d.getWindow().getDecorView());
	}

	/** Taps the dialog's button (DialogInterface.BUTTON_POSITIVE, ...). */
	protected Activity answer(int which) {
		// Fails with an exception when no alert dialog shows, since dialog() then returns null.
		dialog().getButton(which).performClick();
		return device.settle();
	}

	protected boolean shown(int id) {
		View v = device.top().findViewById(id);
		// A view missing from the layout counts as not shown, and isShown also needs every parent
		// to be visible.
		return v != null && v.isShown();
	}
}
