/*
 * Opens the scanner from the main page's link and feeds it camera frames built here. An empty
 * frame does nothing, plain text shows as a toast, and a sight link opens that sight's page. The
 * second half taps the third tour's download (which goes to the buy screen and back). It then
 * opens the scanner through OpenScannerAltListener, as the start button would, and scans a sight
 * link that has a language part.
 */
package hu.miraria.guideathand_nyitottbalaton.tour_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenbetra.quick_response_code.CaptureActivity;

import hu.miraria.guideathand_nyitottbalaton.BuyActivity;
import hu.miraria.guideathand_nyitottbalaton.MainActivity;
import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.poi_module.POIViewActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import host.Device;

/**
 * The QR scanner from the main page's link and from a content-package tour's start button
 * (behind the licence check). Camera frames are the host's part: the preview callback gets frames as
 * the camera gives them.
 */
public class QrScannerTest extends TourTestCase {
	/**
	 * The preview size given to the camera for every frame; the buffer size and where the code is
	 * drawn both follow from it.
	 */
	private static final int WIDTH = 320, HEIGHT = 240;

	@Test
	public void scansCodes() throws Exception {
		toMainScreen();
		link("guideathand://goto_qrreader");
		until(CaptureActivity.class);

		frame(null);
		assertTrue(device.top() instanceof CaptureActivity);
		assertNull(ShadowToast.getLatestToast());
		frame("Hello from the lake");
		assertTrue(device.top() instanceof CaptureActivity);
		assertEquals("Hello from the lake", ShadowToast.getTextOfLatestToast());
		frame("http://travelapp.example/sight/1003");
		assertTrue(Device.describe(until(POIViewActivity.class)).contains("PLATÁN BEACH"));
		device.back();
		assertTrue(device.top() instanceof MainActivity);

		// the content-package tour: its start button (which a licensed tour shows) reads the codes on the boards
		device.tap(R.menu.tours_button);
		TourViewActivity tour = (TourViewActivity) openTour(2);
		device.tap(R.tourview.download_text);
		until(BuyActivity.class);
		device.back();
		new OpenScannerAltListener(tour).onClick(tour.findViewById(R.tourview.start));
		until(CaptureActivity.class);
		frame("http://travelapp.example/en/sight/1002");
		assertTrue(Device.describe(until(POIViewActivity.class)).contains("HARBOUR RESTAURANT"));
	}

	/** A preview frame (NV21) of a white card, with the text's QR code on it. */
	private void frame(String text) throws Exception {
		// NV21 holds a full-size luma plane followed by a half-size chroma plane: 320 × 240 × 3 /
		// 2 = 115200 bytes, and filling them with 255 makes the luma white.
		byte[] nv21 = new byte[WIDTH * HEIGHT * 3 / 2];
		Arrays.fill(nv21, (byte) 255);
		if (text != null) {
			// The code is drawn 200 by 200 pixels, which fits inside the 320 by 240 frame.
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
			for (int y = 0; y < 200; y++)
				for (int x = 0; x < 200; x++)
					if (code.get(x, y))
						nv21[(y + 20) * WIDTH + x + 60] = 0;
		}
		// The camera comes from the front activity's field named camera, so the scanner must be in
		// front whenever a frame is sent.
		Camera camera = ReflectionHelpers.getField(device.top(), "camera");
		Camera.Parameters parameters = camera.getParameters();
		// The size is set before the callback so the frame is read with these dimensions.
		parameters.setPreviewSize(WIDTH, HEIGHT);
		camera.setParameters(parameters);
		shadowOf(camera).invokePreviewCallback(nv21);
		// Lets the scan's result, a toast or a new activity, take effect before the caller
		// asserts.
		device.settle();
	}
}
