/*
 * After a first start in a separate process on a shared SD card, builds a content server on a copy
 * of the content. In that copy the English index page gets an extra paragraph, and the English and
 * Hungarian screen packages are published anew. The launch must then land on the update screen
 * offering Screens. Tapping Update runs the download and opens the main page, and the test checks
 * the stored English screens version and the new paragraph in the downloaded page.
 */
package hu.miraria.guideathand_nyitottbalaton.start;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import host.Device;
import hu.miraria.guideathand_nyitottbalaton.AppTestCase;
import hu.miraria.guideathand_nyitottbalaton.MainActivity;
import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;
import hu.miraria.guideathand_nyitottbalaton.settings_module.UpdateActivity;
import stubserver.ContentServer;

/**
 * At the second start, content made newer on the server since the first start is offered and downloaded.
 * The first start runs before it in a process of its own (FirstStartTest), on the SD card that this process mounts.
 */
public class UpdateAtStartTest extends AppTestCase {
	/**
	 * The version that publish returned for the English screens, compared after the update with
	 * the version the store holds.
	 */
	private String version;

	@BeforeClass
	public static void firstStart() throws Exception {
		File card = Files.createTempDirectory(new File("target").toPath(), "sdcard").toFile();
		Device.runInNewProcess(FirstStartTest.class, card);
		System.setProperty("host.sdcard", card.getPath());
	}

	@Before
	@Override
	public void startDevice() throws Exception {
		// The English and Hungarian screens are published anew, the English index page with a new line.
		ContentServer server = ContentServer.onCopy();
		Path index = new File(server.root(), "11-screens/en/screens/index_en.html").toPath();
		// The page is edited before the package is published, so the published package carries the
		// new line; the closing body tag is the anchor, so the paragraph lands just before it, and
		// UTF-8 on both sides keeps the accented text intact.
		Files.write(index, new String(Files.readAllBytes(index), UTF_8).replace("</body>", "<p>New season</p>\n</body>").getBytes(UTF_8));
		version = server.publish("11-screens/en");
		server.publish("11-screens/hu");
		// Overriding startDevice lets the device in this test use the edited server.
		device = new Device(server);
	}

	@Test
	public void newerScreensOfferedAndDownloaded() throws Exception {
		device.launch();
		assertEquals(UpdateActivity.class, device.top().getClass());
		assertTrue(screen(), screen().endsWith("New content is available:\n  Update\n  Screens\n  Update\n  Cancel"));
		assertEquals("", FirstStartTest.emptyLabels(device.top()));

		device.tap(R.update.update);
		assertEquals(MainActivity.class, device.top().getClass());
		assertEquals("[SplashActivity, UpdateActivity, DownloadActivity, MainActivity]", FirstStartTest.activities(device));
		assertEquals(version, new PersistentStore().get("current_version_11_en"));
		assertTrue(new String(Files.readAllBytes(new File(MapAssets.contentDir, "screens/index_en.html").toPath()), UTF_8)
				.contains("<p>New season</p>"));
	}
}
