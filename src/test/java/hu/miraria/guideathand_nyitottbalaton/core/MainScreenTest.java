/*
 * Starts at the main screen and checks its language's index page and the tab bar's labels. It then
 * taps each tab in turn, checking the activity type that tap returns, and ends with Back on the
 * main screen.
 */
package hu.miraria.guideathand_nyitottbalaton.core;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.Device;
import hu.miraria.guideathand_nyitottbalaton.AppTestCase;
import hu.miraria.guideathand_nyitottbalaton.ExploreActivity;
import hu.miraria.guideathand_nyitottbalaton.MainActivity;
import hu.miraria.guideathand_nyitottbalaton.MoreActivity;
import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.tour_module.TourListActivity;
import hu.miraria.guideathand_nyitottbalaton.track_module.TracksActivity;

public class MainScreenTest extends AppTestCase {

	/** The main screen shows the index page of the language; each tab opens its screen; Back on main ends the app. */
	@Test
	public void mainScreenAndTabBar() {
		toMainScreen();
		assertTrue(screen(), page().endsWith("/content/screens/index_en.html?device=android"));
		// Device.texts gives each text of the panel on a new line, indented by two spaces. So the
		// labels must match exactly and in this order.
		assertTrue(screen(), Device.texts(device.top().findViewById(R.menu.panel)).equals(
				"\n  Foretaste\n  Walks\n  Explore\n  Moments\n  More"));

		// device.tap returns the screen on top after the tap, so each tab's activity type is
		// checked on the return value.
		assertTrue(screen(), device.tap(R.menu.tours_button) instanceof TourListActivity);
		assertTrue(screen(), screen().contains("TIHANY VILLAGE WALK"));
		assertTrue(screen(), device.tap(R.menu.explore_button) instanceof ExploreActivity);
		assertTrue(screen(), device.tap(R.menu.moments_button) instanceof TracksActivity);
		assertTrue(screen(), device.tap(R.menu.more_button) instanceof MoreActivity);
		// Foretaste returns to the main screen, which shows the same index page again.
		assertTrue(screen(), device.tap(R.menu.foretaste_button) instanceof MainActivity);
		assertTrue(screen(), page().endsWith("/content/screens/index_en.html?device=android"));

		// Back on the main screen ends the app, which the device records in exited.
		device.back();
		assertTrue(device.exited);
	}
}
