/*
 * Starts from the language screen into the first-run screen and switches the map to offline there.
 * It checks that the choice survives a pause and resume of that screen. The same stored
 * map_offline value then shows in the More page's URL and on the map manager's switch, which turns
 * it back online.
 */
package hu.miraria.guideathand_nyitottbalaton.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;

import org.junit.Test;

import hu.miraria.guideathand_nyitottbalaton.AppTestCase;
import hu.miraria.guideathand_nyitottbalaton.FirstRunActivity;
import hu.miraria.guideathand_nyitottbalaton.MapsActivity;
import hu.miraria.guideathand_nyitottbalaton.R;

public class MapManagerTest extends AppTestCase {

	/**
	 * The first-run screen starts online; the user's switch to offline outlives the screen going away and coming
	 * back, and reaches the More page and the map manager, whose switch turns it online again.
	 */
	@Test
	public void mapListAndOnlineOfflineSwitch() {
		device.launch();
		// Picking the first place opens the first-run screen, and tap returns that screen.
		Activity firstRun = device.tap(R.select_language.place1);
		assertTrue(screen(), firstRun instanceof FirstRunActivity);
		// The start is online: map_offline is stored as false and the switch shows the on image.
		assertEquals(false, store().get("map_offline"));
		assertEquals(R.drawable.on, image(device.top().findViewById(R.explore_activity.map_switch_button)));

		// One tap stores offline.
		device.tap(R.explore_activity.map_switch_button);
		assertEquals(true, store().get("map_offline"));
		// the screen goes away (the device's Home, a call) and comes back
		new Instrumentation().callActivityOnPause(firstRun);
		// Pause and resume run on the same screen object. The switch still shows off afterwards,
		// so the resume does not reset it to online.
		new Instrumentation().callActivityOnResume(firstRun);
		device.settle();
		assertEquals(true, store().get("map_offline"));
		assertEquals(R.drawable.off, image(device.top().findViewById(R.explore_activity.map_switch_button)));

		// start_main leaves the first-run screen for the main screen.
		device.tap(R.first_run.start_main);
		device.tap(R.menu.more_button);
		// The More page's URL ends in map=offline only while offline is stored.
		assertTrue(page(), page().endsWith("&map=offline"));
		link("guideathand://goto_mapmanager");
		assertTrue(screen(), device.top() instanceof MapsActivity);
		assertTrue(screen(), screen().contains("Offline map\n  Tihany peninsula\n  Download"));
		assertEquals(R.drawable.off, image(device.top().findViewById(R.explore_activity.map_switch_button)));
		// The map manager's switch uses the same view id; a tap stores false and shows the on
		// image again.
		device.tap(R.explore_activity.map_switch_button);
		assertEquals(R.drawable.on, image(device.top().findViewById(R.explore_activity.map_switch_button)));
		assertEquals(false, store().get("map_offline"));
	}
}
