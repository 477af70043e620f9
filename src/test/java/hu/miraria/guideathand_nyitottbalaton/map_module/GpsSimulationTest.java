/*
 * Shows that the GPS simulation button stays hidden until the unlock code is entered on the More
 * screen, after which the Explore map shows it. With simulation on, the location provider stops
 * updating, and a tap on the map sets the fix at that spot and moves the position arrow. The map
 * no longer pans, and turning simulation off restarts real updates.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.location.LocationProvider;

/** After the unlock code 8888 the map offers GPS simulation; in it a tap on the map sets the fix. */
public class GpsSimulationTest extends MapTestCase {

	private int simIcon() {
		return image(device.top().findViewById(R.map.gps_sim));
	}

	@Test
	public void unlockCodeThenATapSetsTheFix() {
		toMap(true);
		assertEquals(View.GONE, device.top().findViewById(R.map.gps_sim).getVisibility());
		device.back();

		device.tap(R.menu.more_button);
		link("guideathand://goto_unlock");
		((EditText) device.top().findViewById(R.unlock.code)).setText("8888");
		// The typed code takes effect even when the screen is left through Cancel, as the
		// gps_sim_enabled key in the store shows.
		device.tap(R.unlock.cancel);
		assertTrue(store().hasKey("gps_sim_enabled"));

		device.tap(R.menu.explore_button);
		link("guideathand://goto_explore");
		assertEquals(View.VISIBLE, device.top().findViewById(R.map.gps_sim).getVisibility());
		assertEquals(R.drawable.infopanel_gps_sim_off, simIcon());
		double lat = control().getCenter().getLatitude(), lon = control().getCenter().getLongitude();

		device.tap(R.map.gps_sim);
		assertEquals(R.drawable.infopanel_gps_sim_on, simIcon());
		LocationProvider gps = GuideAtHandApplication.getInstance().getService(LocationProvider.class);
		// Real location updates stop while simulating.
		assertFalse(gps.isUpdating());
		float[] before = arrow(draw());
		// The tap lands 0.001° north and 0.002° east of the centre, and the fix must match that
		// spot within 2e-5 degrees.
		tapAt(lat + 0.001, lon + 0.002);
		Location set = gps.getLocation();
		assertEquals(lat + 0.001, set.getLatitude(), 2e-5);
		assertEquals(lon + 0.002, set.getLongitude(), 2e-5);
		assertTrue(gps.hasReliableLocation());
		float[] after = arrow(draw());
		// The centre does not move, so the arrow's x moves by the tapped spot's distance from the
		// view's horizontal middle; before[1] plus that offset is the new x, within 1.5 px.
		assertEquals(before[1] + onScreen(lat + 0.001, lon + 0.002)[0] - mapView().getWidth() / 2f, after[1], 1.5);
		// The map does not pan in simulation.
		float[] from = onScreen(lat, lon);
		drag(from[0], from[1], from[0] + 80, from[1] + 80);
		// An 80 px drag leaves the centre latitude within 1e-6, so panning is off in simulation.
		assertEquals(lat, control().getCenter().getLatitude(), 1e-6);

		device.tap(R.map.gps_sim);
		assertEquals(R.drawable.infopanel_gps_sim_off, simIcon());
		// Turned off, the icon resets and real updates run again.
		assertTrue(gps.isUpdating());
	}
}
