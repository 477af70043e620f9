/*
 * Switches the distance unit on the unit screen opened from the More page, in both directions. It
 * checks the two boxes, the stored distance_unit value, and the walk list's distance text.
 */
package hu.miraria.guideathand_nyitottbalaton.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import org.junit.Test;

import hu.miraria.guideathand_nyitottbalaton.AppTestCase;
import hu.miraria.guideathand_nyitottbalaton.R;

public class DistanceUnitTest extends AppTestCase {

	/**
	 * Reads the tick of the CheckBox with that id on the top screen; the view must be a CheckBox.
	 */
	private boolean checked(int id) {
		return ((CheckBox) device.top().findViewById(id)).isChecked();
	}

	/** Miles chosen on the distance unit screen are stored and the walk list tells its distances in miles. */
	@Test
	public void distanceUnit() {
		toMainScreen();
		device.tap(R.menu.tours_button);
		// The same walk shows 16 km here and 10 mi after the switch.
		assertTrue(screen(), screen().contains("\n  16 km\n"));
		device.tap(R.menu.more_button);
		link("guideathand://goto_unitmanager");
		assertTrue(screen(), screen().contains("Kilometres / metres\n  Miles / feet"));
		assertTrue(checked(R.distance_unit.km));

		// A tap on the mile label, not on its box, must tick the mile box and untick km.
		device.tap(R.distance_unit.mile_text);
		assertTrue(checked(R.distance_unit.mile));
		assertFalse(checked(R.distance_unit.km));
		assertEquals("mile", store().get("distance_unit"));
		device.back();
		device.tap(R.menu.tours_button);
		assertTrue(screen(), screen().contains("\n  10 mi\n"));

		device.tap(R.menu.more_button);
		link("guideathand://goto_unitmanager");
		assertTrue(checked(R.distance_unit.mile));
		// a tap on the box itself (it has no click listener of its own)
		device.top().findViewById(R.distance_unit.km).performClick();
		// settle lets the click's effect reach the screen and the store before they are read.
		device.settle();
		assertFalse(checked(R.distance_unit.mile));
		assertEquals("km", store().get("distance_unit"));
	}
}
