/*
 * Checks two rules without launching any screen. The first is how FormatUtils turns metres and a
 * unit name into a distance text. The second is how separate PersistentStore objects share one
 * saved state.
 */
package hu.miraria.guideathand_nyitottbalaton.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;
import hu.miraria.guideathand_nyitottbalaton.utils.FormatUtils;

/** Rules that the core screens rest on; nothing here launches the app. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

	/** The distance texts of the chosen unit: whole kilometres above 1000 m, whole miles from 1609.3 m, else feet. */
	@Test
	public void distanceTexts() {
		// Exactly 1000 m stays in metres.
		assertEquals("1000 m", FormatUtils.formatDistance(1000, "km"));
		// 1999 m is cut down to 1 km, not rounded up to 2.
		assertEquals("1 km", FormatUtils.formatDistance(1999, "km"));
		// A null unit falls back to kilometres: 16400 m gives 16 km.
		assertEquals("16 km", FormatUtils.formatDistance(16400, null));
		// 1609 m is under a mile, so it is shown in feet: 1609 / 0.3048 is about 5278.9, cut to
		// 5278.
		assertEquals("5278 ft", FormatUtils.formatDistance(1609, "mile"));
		assertEquals("1 mi", FormatUtils.formatDistance(1610, "mile"));
		assertEquals("0 ft", FormatUtils.formatDistance(0, "mile"));
		// A negative distance gives an empty text.
		assertEquals("", FormatUtils.formatDistance(-1, "km"));
	}

	/** Each put reloads the saved state first, so two stores (as after the 7777 reset) keep each other's keys. */
	@Test
	public void storesMergeTheirWrites() {
		// The app folder is made first, so the stores have a place to save into.
		new File(MapAssets.appDir).mkdirs();
		PersistentStore first = new PersistentStore();
		PersistentStore second = new PersistentStore();
		first.put("distance_unit", "mile");
		second.put("map_offline", true);
		// first writes after second did. Had first kept only its own copy, map_offline would be
		// lost, and the check below would fail.
		first.put("gps_sim_enabled", true);

		PersistentStore later = new PersistentStore();
		assertEquals("mile", later.get("distance_unit"));
		assertEquals(true, later.get("map_offline"));
		// A remove is saved too, so a fresh store no longer has the key.
		later.remove("gps_sim_enabled");
		assertFalse(new PersistentStore().hasKey("gps_sim_enabled"));
	}
}
