/*
 * Gives a GPS fix at the pier, lets the map follow it, and taps map points converted to screen
 * pixels. A tap on an empty spot leaves the screen as it was, and a tap on a marker at zoom 15 is
 * ignored. At zoom 16 the same tap opens the marker's info panel. The categories button then opens
 * the category screen, and Back returns to the map.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.poi_module.POICategoryActivity;

/**
 * A place's marker opens the info panel; a tap on an empty spot does nothing; the categories button opens
 * the category switches.
 */
public class MapTapTest extends MapTestCase {

	@Test
	public void tapsOnMarkersAndEmptySpotsAndTheCategoriesButton() {
		toMap(true);
		// The walker is at Balatonfüred's pier and lets the map follow.
		fix(46.9540, 17.8960);
		device.tap(R.track_panel.follow);
		// The tooltip that follow brings up is closed before the taps; the zoom is still 16.
		device.tap(R.tooltip.close_button);
		assertEquals(16, control().getZoom());

		tapAt(46.9528, 17.8945);
		assertTrue(device.top() instanceof GAHMapActivity);
		assertFalse(screen(), screen().contains("Platán Beach"));

		// Below zoom 16 the markers show, but a tap on one does nothing.
		device.tap(((ViewGroup) device.top().findViewById(R.map.zoom)).getChildAt(0));
		// One step out to zoom 15, a tap on the beach's marker opens nothing.
		tapAt(46.9536, 17.8979);
		assertFalse(screen(), screen().contains("Platán Beach"));

		device.tap(((ViewGroup) device.top().findViewById(R.map.zoom)).getChildAt(1));
		// Back at 16, the same tap opens the info panel with the beach's title and description.
		tapAt(46.9536, 17.8979);
		assertTrue(screen(), screen().contains("Platán Beach\n  A shady beach with plane trees."));

		device.tap(R.infopanel.categories);
		assertTrue(screen(), device.top() instanceof POICategoryActivity);
		assertTrue(screen(), screen().contains("Sights") && screen().contains("Beaches"));
		device.back();
		assertTrue(screen(), device.top() instanceof GAHMapActivity);
	}
}
