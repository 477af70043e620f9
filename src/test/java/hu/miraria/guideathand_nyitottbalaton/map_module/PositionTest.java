/*
 * Checks the position arrow and follow mode on the map. arrow(draw()) gives the arrow's rotation
 * at index 0 and its screen position at 1 and 2. Fixes move the arrow and a compass event rotates
 * it. In follow mode the map centre moves instead, so the arrow keeps its place on screen. The
 * follow state is read back from the store after leaving the map, and the map must reopen in
 * follow mode.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import hu.miraria.guideathand_nyitottbalaton.R;

/** The position arrow follows the location fixes and the compass; follow mode is kept as mapFollowState. */
public class PositionTest extends MapTestCase {

	/**
	 * The follow button's drawable id, which tells follow on from follow off.
	 */
	private int followIcon() {
		return image(device.top().findViewById(R.track_panel.follow_image));
	}

	@Test
	public void arrowFromFixesAndCompassAndFollowMode() {
		// The device has a compass.
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The compass is registered before the map opens, so it is present when the screen starts.
		Sensor compass = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sensors).addSensor(compass);

		toMap(true);
		assertEquals(R.drawable.track_follow_off, followIcon());
		double lat = control().getCenter().getLatitude(), lon = control().getCenter().getLongitude();
		float[] start = arrow(draw());

		// A fix moves the arrow; the map stays where it was.
		fix(46.9540, 17.8960);
		float[] moved = arrow(draw());
		// At least one of the arrow's two screen coordinates must change.
		assertFalse(moved[1] == start[1] && moved[2] == start[2]);
		assertEquals(lat, control().getCenter().getLatitude(), 1e-6);
		assertEquals(lon, control().getCenter().getLongitude(), 1e-6);

		// The follow button tells what it does; on "Hide" the map goes to the position and follows it.
		device.tap(R.track_panel.follow);
		assertTrue(texts(R.tooltip.layout), texts(R.tooltip.layout).contains("Tap to let the map follow your position."));
		device.tap(R.tooltip.close_button);
		assertEquals(R.drawable.track_follow_on, followIcon());
		assertEquals(46.9540, control().getCenter().getLatitude(), 1e-4);
		float[] followed = arrow(draw());
		fix(46.9560, 17.9000);
		assertEquals(46.9560, control().getCenter().getLatitude(), 1e-4);
		assertEquals(17.9000, control().getCenter().getLongitude(), 1e-4);
		// The centre moves to the new fix, so the arrow stays where it was within 1.5 pixels.
		assertArrayEquals(followed, arrow(draw()), 1.5f);

		// The compass turns the arrow.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(compass, new float[] { 90, 0, 0 }).build());
		// settle runs the main-thread work the event posted before the map is drawn again.
		device.settle();
		assertEquals(90, arrow(draw())[0], 0.01);

		// Leaving the map keeps follow mode; the map opens following again.
		device.back();
		assertFalse(screen(), device.top() instanceof GAHMapActivity);
		assertEquals(Boolean.TRUE, store().get("mapFollowState"));
		link("guideathand://goto_explore");
		assertEquals(R.drawable.track_follow_on, followIcon());
		assertEquals(46.9560, control().getCenter().getLatitude(), 1e-4);
	}
}
