// The start command's host (README: Start): runs the app under Robolectric, as a device would, from its
// launcher until it waits for a tap, printing each screen's activity and visible texts.
package host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppHost {
	@Test
	public void start() throws Exception {
		Device device = new Device();
		device.verbose = true;
		try {
			device.launch();
			System.out.println("== waiting for a tap on:\n" + Device.describe(device.top()));
			if (device.dialog() != null)
				System.out.println(Device.describe(device.dialog()));
		} finally {
			device.server.stop();
		}
	}
}
