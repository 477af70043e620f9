/*
 * Runs FirstStartTest once in a separate process on a new temporary SD card folder, then points
 * this process's host.sdcard property at it, so the launch here finds an installed app. The only
 * update check sent must be "second_run en", and the splash screen must lead straight to the main
 * page.
 */
package hu.miraria.guideathand_nyitottbalaton.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import host.Device;
import hu.miraria.guideathand_nyitottbalaton.AppTestCase;

/**
 * The second start checks for updates and, with nothing newer, opens the main screen directly. The first
 * start runs before it in a process of its own (FirstStartTest), on the SD card that this process then mounts.
 */
public class SecondStartTest extends AppTestCase {
	@BeforeClass
	public static void firstStart() throws Exception {
		// The folder gets a unique name under target, so each run of this class starts from an
		// empty card.
		File card = Files.createTempDirectory(new File("target").toPath(), "sdcard").toFile();
		Device.runInNewProcess(FirstStartTest.class, card);
		System.setProperty("host.sdcard", card.getPath());
	}

	@Test
	public void secondStart() {
		device.launch();
		assertEquals(Arrays.asList("second_run en"), device.server.updateChecks());
		assertEquals("[SplashActivity, MainActivity]", FirstStartTest.activities(device));
		assertTrue(screen(), screen().contains("/content/screens/index_en.html?device=android]\n  Foretaste"));
	}
}
