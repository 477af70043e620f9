/*
 * Opens the map, which starts a track, then feeds it location fixes and works the track panel's
 * pause, resume, start and stop and the finish popup's save, cancel and two deletes. Each step
 * relies on the database state the previous one left, and that state is checked through rows.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.moments_module.MomentsTestCase;

import org.junit.Test;

/** Recording a track on the map, the fixes it keeps, and the finish popup's choices. */
public class TrackRecordingTest extends MomentsTestCase {
	/**
	 * True only while the finish popup's container is VISIBLE; stopping a track that has no
	 * moments never shows it.
	 */
	private boolean popupShown() {
		return device.top().findViewById(R.track_popup.container).getVisibility() == View.VISIBLE;
	}

	@Test
	public void recordPauseResumeStopAndFinish() throws Exception {
		toMap();
		assertEquals("the map opened a track", "1\n", rows("SELECT COUNT(*) FROM Track WHERE open = 1"));

		walk(0, 10); // the first fix only marks where the walk starts
		walk(60, 10); // stored
		walk(10, 10); // too close to the last point
		walk(60, 50); // far less accurate than the mean so far
		walk(60, 300); // not a reliable fix at all
		trackPanel(R.track_panel.track_pause_button);
		assertEquals("Resume", ((android.widget.TextView) device.top().findViewById(R.track_panel.track_pause)).getText().toString());
		walk(60, 10); // paused
		trackPanel(R.track_panel.track_pause_button);
		walk(60, 10); // stored
		// Only the two fixes marked as stored remain. Rounding to 4 places keeps the compared
		// latitudes stable, and the newline that ends each row is turned into "|".
		assertEquals("46.9005|46.9028|", rows("SELECT ROUND(latitude, 4) FROM TrackPoint").replace('\n', '|'));

		// Stop: a track without moments goes without asking.
		trackPanel(R.track_panel.track_stop_button);
		assertFalse(popupShown());
		// Stopping a track without moments removes it from Track altogether rather than closing
		// it.
		assertEquals("", rows("SELECT id FROM Track"));

		// Start a new one from the panel; with a moment, stop asks how to finish.
		trackPanel(R.track_panel.track_start_button);
		// The new track has id 2 although track 1 was deleted, so ids are not reused here.
		assertEquals("2\n", rows("SELECT id FROM Track WHERE open = 1"));
		walk(60, 10);
		moment("At the pier");
		trackPanel(R.track_panel.track_stop_button);
		assertTrue(popupShown());
		((EditText) device.top().findViewById(R.track_popup.title)).setText("");
		// With an empty title, save shows a validation message instead of saving; after that,
		// cancel leaves the track still open.
		device.tap(R.track_popup.save);
		assertTrue(dialog(), dialog().contains("Please give the track a title."));
		device.tapDialog(DialogInterface.BUTTON_POSITIVE);
		device.tap(R.track_popup.cancel);
		assertFalse(popupShown());
		assertEquals("2\n", rows("SELECT id FROM Track WHERE open = 1"));

		// Delete the track only: its moment stays.
		trackPanel(R.track_panel.track_stop_button);
		device.tap(R.track_popup.delete_more);
		device.tap(R.track_popup.delete_wo_moments);
		assertFalse(popupShown());
		assertEquals("", rows("SELECT id FROM Track"));
		assertEquals("At the pier\n", rows("SELECT description FROM PoiContext"));

		// Delete a track with its moments.
		trackPanel(R.track_panel.track_start_button);
		walk(60, 10);
		moment("Fishing boats");
		trackPanel(R.track_panel.track_stop_button);
		device.tap(R.track_popup.delete_more);
		device.tap(R.track_popup.delete);
		assertEquals("", rows("SELECT id FROM Track"));
		// Only the deleted track's own moment went; the moment kept from the earlier delete is
		// untouched.
		assertEquals("At the pier\n", rows("SELECT description FROM PoiContext"));

		// Save one with a title: Back asks too, and the map closes. Its moment, made before the new
		// track has a point of its own, is still the new track's.
		walk(60, 300);
		trackPanel(R.track_panel.track_start_button);
		moment("Sunset");
		device.back();
		((EditText) device.top().findViewById(R.track_popup.title)).setText("Lake walk");
		device.tap(R.track_popup.save);
		assertEquals("MainActivity", device.top().getClass().getSimpleName());
		// The subquery counts the Pois whose track point belongs to this track, so 1 shows the
		// Sunset moment was joined to it, and open 0 shows that saving closed it.
		assertEquals("Lake walk|0|1\n", rows("SELECT title, open, (SELECT COUNT(*) FROM Poi WHERE trackPoint_id IN "
				+ "(SELECT id FROM TrackPoint WHERE track_id = Track.id)) FROM Track JOIN TrackContext ON track_id = Track.id"));
	}
}
