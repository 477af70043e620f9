/*
 * Drives one moment through its life on the simulated device: it is made from the map's photo
 * button, given a note and a recording, stripped of its sound and picture in Done mode and saved,
 * then reopened from the moments list. Each check reads the PoiContext rows or the moments folder
 * left by the steps before it, so the steps only pass in this order.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.SeekBar;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;
import hu.miraria.guideathand_nyitottbalaton.audio.AudioPlayer;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;

/** A moment from the map's photo button, edited, then modified from the moments list. */
public class CreateMomentTest extends MomentsTestCase {
	/**
	 * Builds the item's view from the adapter and clicks it with its position as both position and
	 * id; settling lets the confirmation dialog appear before the caller taps it.
	 */
	private void tapPicture(int position) {
		AdapterView<?> gallery = (AdapterView<?>) device.top().findViewById(R.slider.gallery);
		gallery.performItemClick(gallery.getAdapter().getView(position, null, gallery), position, position);
		device.settle();
	}

	@Test
	public void createEditAndModifyMoment() throws Exception {
		toMap();
		photoMoment();
		assertTrue(screen(), screen().contains("You can take 9 more photos"));
		note("Sunset at the pier");

		// Record, then play the recording.
		device.tap(R.audio_control.play_pause);
		// The first tap starts recording and the second stops it; the sound column holds the file
		// name without its .3gp extension.
		device.settle();
		device.tap(R.audio_control.play_pause);
		String sound = rows("SELECT sound FROM PoiContext").trim();
		assertTrue(new File(momentsDir(), sound + ".3gp").isFile());
		device.tap(R.audio_control.play_pause);
		AudioPlayer player = GuideAtHandApplication.getInstance().getService(AudioPlayer.class);
		assertTrue(player.hasPlayer() && !player.isPaused());
		// played to its end, a drag on the seek bar plays the recording again
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// Ten seconds of main-looper time run the recording to its end, after which no player is
		// held.
		assertFalse(player.hasPlayer());
		SeekBar bar = (SeekBar) device.top().findViewById(R.audio_control.seek_bar);
		bar.setProgress(50);
		// setProgress alone does not call onStopTrackingTouch, so the listener is called directly,
		// as at the end of a drag.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertTrue(player.hasPlayer());

		// Done mode: delete the sound and the picture, then save.
		device.tap(R.header.delete_button);
		assertTrue(screen(), screen().contains("Done"));
		device.tap(R.audio_control.close);
		device.tapDialog(DialogInterface.BUTTON_POSITIVE);
		// The positive button confirms deleting the sound; rows puts each row on its own line, so
		// one NULL row reads null and a newline.
		assertEquals("null\n", rows("SELECT sound FROM PoiContext"));
		tapPicture(0);
		device.tapDialog(DialogInterface.BUTTON_POSITIVE);
		device.tap(R.header.context_button);
		device.tap(R.createpoi.savebutton);
		assertEquals("GAHMapActivity", device.top().getClass().getSimpleName());
		assertEquals("Sunset at the pier|null|0\n",
				rows("SELECT description, sound, (SELECT COUNT(*) FROM PoiPictures) FROM PoiContext"));
		// Apart from files named with the mt_ or tt_ prefix, only .nomedia may remain once the
		// recording and the picture are deleted.
		assertEquals("[.nomedia]", java.util.Arrays.toString(momentsDir().list((d, n) -> !n.startsWith("mt_") && !n.startsWith("tt_"))));

		// A second moment, left with Back: it goes.
		walk(60, 10);
		photoButton();
		device.back();
		note("Fishing boats");
		device.back();
		device.tapDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Sunset at the pier\n", rows("SELECT description FROM PoiContext"));

		// Modify the first from the moments list: favourite, new note, Modify; then show it on the map.
		device.back();
		device.tap(R.track_popup.save);
		device.tap(R.menu.moments_button);
		device.tap(R.moments.momets);
		device.tap(box(R.moments.moments_list, 0));
		assertTrue(screen(), screen().contains("Share it"));
		device.tap(R.share_panel.favorite_button);
		note("Sunset at the pier, Tihany");
		device.tap(R.createpoi.savebutton);
		assertEquals("MomentsActivity", device.top().getClass().getSimpleName());
		assertEquals("Sunset at the pier, Tihany\n", rows("SELECT description FROM PoiContext"));
		Map<?, ?> favourites = (Map<?, ?>) GuideAtHandApplication.getInstance().getService(PersistentStore.class).get("MomentFavorites");
		// The favourites map is keyed by moment id, and the first saved moment has id 1.
		assertEquals(Boolean.TRUE, favourites.get(1));
		device.tap(box(R.moments.moments_list, 0));
		device.tap(R.share_panel.map_button);
		assertEquals("GAHMapActivity", device.top().getClass().getSimpleName());
		assertEquals("one_poi", device.top().getIntent().getStringExtra("mode"));
	}
}
