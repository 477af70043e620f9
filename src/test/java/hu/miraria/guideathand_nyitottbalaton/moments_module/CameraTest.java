/*
 * Runs the camera screen from a moment on the recording map. An orientation sensor is added before
 * the map opens, so the camera can read the phone's roll, and the roll decides whether a shot is
 * stored as landscape. Shots are counted in the PoiPictures table through rows(). After nine shots
 * the moment screen offers one more, and the tenth shot closes the camera.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.AdapterView;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.moments_module.camera.GHCameraActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The camera screen, from a new moment: take, cancel, save, turn the phone, the limit of ten shots. */
public class CameraTest extends MomentsTestCase {
	private SensorManager sensors;
	/**
	 * Created once per test instance, and registered with the sensor manager in the test before
	 * any screen starts.
	 */
	private final Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);

	/** The phone's orientation sensor reports a roll. */
	private void roll(float degrees) {
		// The third orientation value is the roll, so {0, 0, degrees} leaves azimuth and pitch at
		// zero.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(orientation, new float[] { 0, 0, degrees }).setTimestamp(1).build());
	}

	@Test
	public void takeCancelSaveTurnAndReachTheLimit() throws Exception {
		sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(orientation);
		toMap();
		walk(0, 10);
		walk(60, 10);
		photoButton();
		assertEquals("GHCameraActivity", device.top().getClass().getSimpleName());
		assertTrue(screen(), screen().contains("Take photo"));

		device.tap(R.camera.camera_take_photo);
		assertTrue(screen(), screen().contains("Save") && !screen().contains("Take photo"));
		device.tap(R.camera.camera_cancel);
		assertTrue(screen(), screen().contains("Take photo"));
		// A cancelled shot leaves no PoiPictures row.
		assertEquals("", rows("SELECT id FROM PoiPictures"));

		// Held upright, then turned on its side: a landscape shot.
		roll(10);
		shoot();
		roll(80);
		shoot();
		roll(10);
		// Roll 10 gives landscape 0 and roll 80 gives 1; rolling back to 10 keeps the later shots
		// upright.
		assertEquals("0|1|", rows("SELECT landscape FROM PoiPictures").replace('\n', '|'));

		// More shots while shots are left; Back returns them to the moment.
		for (int i = 0; i < 7; i++)
			shoot();
		// Nine shots have been taken so far: two, then seven.
		device.back();
		assertEquals("CreatePoiActivity", device.top().getClass().getSimpleName());
		assertTrue(screen(), screen().contains("You can take 1 more photos"));

		// The tenth shot closes the camera by itself, and the moment has no camera item any more.
		AdapterView<?> gallery = (AdapterView<?>) device.top().findViewById(R.slider.gallery);
		// The last gallery item is the camera entry, which reopens the camera.
		int last = gallery.getAdapter().getCount() - 1;
		gallery.performItemClick(gallery.getAdapter().getView(last, null, gallery), last, last);
		device.settle();
		// The reopened camera needs its surfaces shown before a shot can be taken.
		host.DeviceCamera.showSurfaces(device.top());
		shoot();
		assertFalse(device.top() instanceof GHCameraActivity);
		assertEquals("10\n", rows("SELECT COUNT(*) FROM PoiPictures"));
		assertFalse(screen(), screen().contains("more photos"));
	}
}
