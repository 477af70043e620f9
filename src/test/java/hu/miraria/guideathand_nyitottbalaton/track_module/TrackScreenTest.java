/*
 * Goes from the tracks list to a recorded track's screen and to a track with no points. It checks
 * renaming, the extras of the map button's intent, and both sides of the upload's network check.
 * By the time the list opens, it holds "Lake walk" with its "Old church" moment, as the screen
 * check confirms, plus the empty row added here.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.widget.EditText;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.moments_module.MomentsTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A track's screen: its moments, rename, view on the map, upload (not without a network). */
public class TrackScreenTest extends MomentsTestCase {
	@Test
	public void renameViewAndUploadTrack() throws Exception {
		toMainScreen();
		track("Lake walk", "Old church");
		// A track ended before its first fix has no points: its map opens all the same.
		ContentValues empty = new ContentValues();
		empty.put("startDate", "2020-05-01 10:00:00");
		empty.put("language", "en");
		empty.put("open", 0);
		GuideAtHandApplication.getInstance().getService(TrackRecorder.class).getDatabase().insert("Track", null, empty);
		device.tap(R.menu.moments_button);
		row(R.tracks.track_list, 1);
		device.tap(R.track.show_track);
		assertEquals("GAHMapActivity", device.top().getClass().getSimpleName());
		device.back();
		device.back();
		row(R.tracks.track_list, 0);
		assertEquals("TrackActivity", device.top().getClass().getSimpleName());
		assertTrue(screen(), screen().contains("Lake walk") && screen().contains("Old church"));

		device.tap(R.track.modify);
		((EditText) device.top().findViewById(R.track.title)).setText("Tihany walk");
		device.tap(R.track.save_title);
		assertTrue(screen(), screen().contains("Tihany walk"));
		// The new title is saved into TrackContext, not only shown on the screen.
		assertEquals("Tihany walk\n", rows("SELECT title FROM TrackContext"));

		device.tap(R.track.show_track);
		assertEquals("GAHMapActivity", device.top().getClass().getSimpleName());
		assertEquals("track", device.top().getIntent().getStringExtra("mode"));
		// The map opens in "track" mode for track_id 1, the recorded track's id.
		assertEquals(1, device.top().getIntent().getIntExtra("track_id", 0));
		device.back();
		assertEquals("TrackActivity", device.top().getClass().getSimpleName());

		// No network: the message, and no package.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		device.tap(R.track.upload);
		assertTrue(dialog(), dialog().contains("Cannot connect to the internet."));
		device.tapDialog(DialogInterface.BUTTON_NEUTRAL);
		shadowOf(cm).setActiveNetworkInfo(network);

		device.tap(R.track.upload);
		assertEquals("TrackUploadActivity", device.top().getClass().getSimpleName());
		assertTrue(screen(), screen().contains("Tihany walk"));
	}
}
