/*
 * Makes two tracks, "North shore" with the moment "Old church" and "South shore" with a photo
 * moment. It then checks the list's rows, the tip, both deletes in edit mode and the switch to all
 * moments. The second track is id 2, hence its thumbnail file tt_2.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.moments_module.MomentsTestCase;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/** The tracks list (the Moments tab): rows, the tip, edit mode with both deletes, the all-moments tab. */
public class TracksListTest extends MomentsTestCase {
	/**
	 * Every text in the list's views, as Device.texts gives it; the test collapses the whitespace
	 * before comparing.
	 */
	private String list() {
		return host.Device.texts(device.top().findViewById(R.tracks.track_list));
	}

	@Test
	public void listEditAndDeleteTracks() throws Exception {
		toMainScreen();
		track("North shore", "Old church");
		link("guideathand://goto_explore");
		photoMoment();
		device.tap(R.createpoi.savebutton);
		device.back();
		((android.widget.EditText) device.top().findViewById(R.track_popup.title)).setText("South shore");
		device.tap(R.track_popup.save);
		assertTrue("the thumbnail of the track with a picture", new File(momentsDir(), "tt_2").isFile());

		device.tap(R.menu.moments_button);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// The newer track comes first. Both rows show today's date as yyyy-MM-dd, so the expected
		// text is built at run time.
		assertEquals(" South shore 1 moments Created on " + today + " North shore 1 moments Created on " + today,
				list().replaceAll("\\s+", " "));
		device.tap(R.tracks.tip_intro_close);
		assertEquals(View.GONE, device.top().findViewById(R.tracks.tip_popup).getVisibility());

		// Edit mode: the track with its moments, then a track only (its moment stays).
		device.tap(R.header.delete_button);
		assertTrue(screen(), screen().contains("Done"));
		// Row 0 is South shore; delete takes its photo moment with it, leaving only Old church in
		// PoiContext.
		row(R.tracks.track_list, 0);
		device.tap(R.tracks.delete);
		assertFalse(list(), list().contains("South shore"));
		assertEquals("Old church\n", rows("SELECT description FROM PoiContext"));
		// Row 0 is now North shore; delete_wo_moments removes it but keeps Old church, which the
		// all-moments tab then lists.
		row(R.tracks.track_list, 0);
		device.tap(R.tracks.delete_wo_moments);
		assertEquals("", rows("SELECT id FROM Track"));
		device.tap(R.header.context_button);

		device.tap(R.moments.momets);
		assertEquals("MomentsActivity", device.top().getClass().getSimpleName());
		assertTrue(screen(), screen().contains("Old church"));
	}
}
