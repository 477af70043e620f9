/*
 * Records a short walk on the map, adds one moment with a picture and a sound, saves the track,
 * and reopens it from the track list to check the track-mode map. The walk goes through walkTo,
 * which waits past the recorder's interval before each fix. The moment's picture is a JPEG written
 * straight into the moments folder and handed to TrackRecorder by name. Overlays are read through
 * ReflectionHelpers from the control's named items ("moment_poi", "track_layer"), so those field
 * names must match the map code. The last part clears PoiManager's cache to act as a fresh start,
 * then finds the moment again from Places.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import host.DeviceMicrophone;
import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.audio.AudioPlayer;
import hu.miraria.guideathand_nyitottbalaton.moments_module.CreatePoiActivity;
import hu.miraria.guideathand_nyitottbalaton.poi_module.PoiManager;
import hu.miraria.guideathand_nyitottbalaton.track_module.TrackRecorder;

/**
 * A recorded track's map (track mode: its line, its moments); there a tap on a moment shows its
 * picture and plays its sound. The explore map shows the moments while their category (id 1) is switched on.
 */
@Config(shadows = DeviceMicrophone.class)
public class MomentsOnMapTest extends MapTestCase {

	/**
	 * True only when the view exists on the top screen and is shown; a view that is not in the
	 * layout counts as hidden.
	 */
	private boolean shown(int id) {
		View v = device.top().findViewById(id);
		return v != null && v.isShown();
	}

	/** A few seconds' walk, then a fix there (the recorder keeps a fix in 3 s). */
	private void walkTo(double latitude, double longitude) throws InterruptedException {
		// The real sleep lets wall-clock time pass for the recorder, and the idle then runs 6 s of
		// queued main-looper work, so the fix below lands after the interval.
		Thread.sleep(3000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		fix(latitude, longitude);
	}

	@Test
	public void aTracksMapThenATapOnItsMoment() throws Exception {
		toMap(true);
		walkTo(46.9520, 17.8960); // where the walk starts
		walkTo(46.9530, 17.8960);
		walkTo(46.9540, 17.8960);

		// A moment: the photo button, the camera's picture, a recording on the moment's screen, saved.
		device.tap(R.track_panel.photo);
		// Closes the first-use tooltip that the photo button shows.
		device.tap(R.tooltip.close_button);
		// A 320x240 JPEG at quality 80 is written as shot1.jpg before updateCurrentPoi names it,
		// so the moment points at a real file.
		File shot = new File(GuideAtHandApplication.getInstance().getSettings().momentsDir, "shot1.jpg");
		try (FileOutputStream out = new FileOutputStream(shot)) {
			Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		TrackRecorder.updateCurrentPoi("shot1", true);
		// Back from the camera step leaves the new moment's screen on top.
		device.back();
		assertTrue(screen(), device.top() instanceof CreatePoiActivity);
		// The first play/pause tap starts recording and, after three seconds of looper time, the
		// second stops it; this gives the one .3gp file checked later.
		device.tap(R.audio_control.play_pause);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		device.tap(R.audio_control.play_pause);
		device.tap(R.createpoi.savebutton);
		assertTrue(screen(), device.top() instanceof GAHMapActivity);
		// One moment overlay is on the map; switching the Moments category off in the info panel
		// must empty that list.
		assertEquals(1, ReflectionHelpers.<List<?>>getField(control().getItem("moment_poi"), "overlays").size());
		device.tap(R.infopanel.categories);
		device.tap(category("Moments").findViewById(R.poicategory_item.switch_button));
		device.back();
		assertEquals(0, ReflectionHelpers.<List<?>>getField(control().getItem("moment_poi"), "overlays").size());

		// Back offers to finish the track; saved, it is the track list's; its "view" opens the track's map.
		device.back();
		((EditText) device.top().findViewById(R.track_popup.title)).setText("Pier walk");
		// Saving with the title ends the track, and the moments button then opens the track list,
		// whose first row is this track.
		device.tap(R.track_popup.save);
		device.tap(R.menu.moments_button);
		AdapterView<?> tracks = (AdapterView<?>) device.top().findViewById(R.tracks.track_list);
		// performItemClick with the adapter's own row view and id fires the list's click listener
		// as a real tap would.
		tracks.performItemClick(tracks.getAdapter().getView(0, null, tracks), 0, tracks.getAdapter().getItemId(0));
		device.settle();
		assertTrue(screen(), screen().contains("Pier walk"));
		device.tap(R.track.show_track);
		assertTrue(screen(), device.top() instanceof GAHMapActivity);
		assertTrue(shown(R.track.footer));
		assertTrue(screen(), screen().contains("Resume track"));
		// The track's line through its two points; its moment is shown at once, the map centred on it.
		Object line = ReflectionHelpers.<List<?>>getField(control().getItem("track_layer"), "overlays").get(0);
		// Three fixes were given, and the test expects the saved line to hold two points.
		assertEquals(2, ReflectionHelpers.<List<?>>getField(line, "points").size());
		// The map is centred on the moment, at the last fix's latitude within 1e-4.
		assertEquals(46.9540, control().getCenter().getLatitude(), 1e-4);
		assertTrue(shown(R.moment_picture_box.landscape_container));

		// Closed, then a tap on the moment: its picture again, and play plays its recording.
		device.tap(R.audio_control.close);
		assertFalse(shown(R.moment_picture_box.landscape_container));
		// A tap at the moment's coordinates reopens the picture box.
		tapAt(46.9540, 17.8960);
		assertTrue(shown(R.moment_picture_box.landscape_container));
		AudioPlayer player = GuideAtHandApplication.getInstance().getService(AudioPlayer.class);
		device.tap(R.audio_control.play_pause);
		assertTrue(player.hasPlayer() && !player.isPaused());
		// Exactly one recording must be in the moments folder, and the player's private
		// MediaPlayer must have that file as its data source.
		File[] recordings = shot.getParentFile().listFiles((dir, name) -> name.endsWith(".3gp"));
		assertEquals(1, recordings.length);
		assertEquals(DataSource.toDataSource(recordings[0].getPath()),
				shadowOf(ReflectionHelpers.<MediaPlayer>getField(player, "player")).getDataSource());

		// On the next start (a new manager), Places → Moments lists it (here, 0 m away); a tap opens it, with its track.
		GuideAtHandApplication.getInstance().getService(PoiManager.class).clearCache();
		// Three Backs leave the track's map and the lists for the main screen.
		for (int i = 0; i < 3; i++)
			device.back();
		device.tap(R.menu.explore_button);
		link("guideathand://goto_places?events=0");
		row(R.poi_category_list.category_list, "Moments");
		// The moment is 0 m away because the last fix is still at its spot; a tap on that row
		// opens it on CreatePoiActivity with its Track entry.
		row(R.poi_category_list.category_list, "0 m");
		assertTrue(screen(), device.top() instanceof CreatePoiActivity && screen().contains("Track"));
	}
}
