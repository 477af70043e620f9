/*
 * Overwrites the English walk list in a copy of the content with an empty tours array and serves
 * that copy. The tours tab must then hide the list and show the coming-soon text in its place.
 */
package hu.miraria.guideathand_nyitottbalaton.tour_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import hu.miraria.guideathand_nyitottbalaton.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import host.Device;
import stubserver.ContentServer;

/** A walk list without tours shows the "coming soon" text in place of the list. */
public class TourListEmptyTest extends TourTestCase {

	@Override
	public void startDevice() throws Exception {
		File content = copyOfContent();
		// The file is written before the server starts, so every request already gets the empty
		// list.
		Files.write(new File(content, "3-walklist/en/tourdata_en.gh").toPath(), "{\"tours\": []}".getBytes("UTF-8"));
		device = new Device(new ContentServer(content).start().useAsProxy());
	}

	@Test
	public void showsTheComingSoonText() {
		toMainScreen();
		device.tap(R.menu.tours_button);
		assertFalse(shown(R.tourlist.tour_list));
		assertEquals("Walks are coming soon.", Device.texts(device.top().findViewById(R.tourlist.empty)).trim());
	}
}
