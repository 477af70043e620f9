/*
 * Opens a place by its deep link and checks the Navigate confirmation. No starts nothing, while
 * Yes, once a fix exists, starts a view intent for walking directions. The intent is caught in
 * device.leftApp instead of opening another app.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;

import host.Device;
import hu.miraria.guideathand_nyitottbalaton.R;

/** A place's Navigate asks first, then hands walking directions from the current fix to the maps app. */
public class NavigationDialogTest extends MapTestCase {

	@Test
	public void walkingDirectionsToAPlace() {
		toMainScreen();
		link("guideathand://goto_poi?id=1003");
		device.tap(R.poiview.navigate);
		assertTrue(Device.describe(device.dialog()), Device.describe(device.dialog()).contains("Do you want directions to this place?"));
		device.tapDialog(DialogInterface.BUTTON_NEGATIVE);
		assertNull(device.dialog());
		// No intent was handed out, so the negative button only closes the dialog.
		assertTrue(device.leftApp.isEmpty());

		fix(46.9100, 17.8900);
		device.tap(R.poiview.navigate);
		device.tapDialog(DialogInterface.BUTTON_POSITIVE);
		Intent directions = device.leftApp.get(0);
		assertEquals(Intent.ACTION_VIEW, directions.getAction());
		// dirflg=w asks for walking, daddr is the place and saddr is the fix; the fix appears as
		// 46.91,17.89 because the doubles drop their trailing zeros.
		assertEquals("http://maps.google.com/maps?dirflg=w&daddr=46.9536,17.8979&saddr=46.91,17.89",
				directions.getData().toString());
	}
}
