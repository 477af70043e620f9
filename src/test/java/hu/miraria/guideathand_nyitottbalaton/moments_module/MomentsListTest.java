/*
 * Records a track with two moments and opens the moments list from the main page's link. The list
 * must show today's date, formatted as yyyy-MM-dd, followed by both notes in order. An unsaved
 * edit is then discarded, and in delete mode the second moment is removed after its track warning.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import hu.miraria.guideathand_nyitottbalaton.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/** The moments list (the main page's link): grouped by day, open one, delete mode. */
public class MomentsListTest extends MomentsTestCase {
	@Test
	public void listOpenAndDeleteMoments() throws Exception {
		toMainScreen();
		track("Lake walk", "Old church", "Fishing boats");
		link("guideathand://goto_elmenylista");
		assertEquals("MomentsActivity", device.top().getClass().getSimpleName());
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String list = host.Device.texts(device.top().findViewById(R.moments.moments_list));
		// (?s) lets .* run across the lines of the list's text.
		assertTrue(list, list.matches("(?s)\\s*" + today + "\\s+.*Old church.*Fishing boats\\s*"));

		device.tap(box(R.moments.moments_list, 0));
		assertEquals("CreatePoiActivity", device.top().getClass().getSimpleName());
		assertTrue(screen(), screen().contains("Old church"));
		// A changed note, left without saving: the moment stays as it was.
		note("Old church tower");
		device.back();
		device.tapDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("MomentsActivity", device.top().getClass().getSimpleName());
		// The discarded edit leaves both rows as they were saved.
		assertEquals("Old church\nFishing boats\n", rows("SELECT description FROM PoiContext"));

		device.tap(R.header.delete_button);
		assertTrue(screen(), screen().contains("Done"));
		// Box 1 is Fishing boats, the second moment counted across the days.
		device.tap(box(R.moments.moments_list, 1));
		assertTrue(dialog(), dialog().contains("This moment belongs to a recorded track. Are you sure you want to delete this moment?"));
		device.tapDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Old church\n", rows("SELECT description FROM PoiContext"));
		// Leaves delete mode, and the list is read again.
		device.tap(R.header.context_button);
		list = host.Device.texts(device.top().findViewById(R.moments.moments_list));
		assertTrue(list, list.contains("Old church") && !list.contains("Fishing"));
	}
}
