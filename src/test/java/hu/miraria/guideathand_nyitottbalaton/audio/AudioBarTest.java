/*
 * One test works through the audio controls while a tour voice plays. It downloads the first tour,
 * opens its preview map, starts the tour behind the licence check, and sends a fix that starts
 * voice 2101. Each step taps a control, then checks the AudioPlayer's state and the control's
 * picture or label. idle lets time pass so the player's position and the shown texts can change.
 */
package hu.miraria.guideathand_nyitottbalaton.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.map_module.GAHMapActivity;
import hu.miraria.guideathand_nyitottbalaton.tour_module.TourTestCase;

import org.junit.Test;

import host.Device;

/**
 * The audio bar over a playing tour voice (behind the licence check) on the host's media
 * player: pause and play, the seek bar opened with up/down, a seek, forward to the next item and
 * rewind back. (Close is used on the preview and explore maps.)
 */
public class AudioBarTest extends TourTestCase {

	@Test
	public void controlsThePlayingVoice() throws Exception {
		toMainScreen();
		downloadFirstTour();
		device.tap(R.tourview.preview_text);
		until(GAHMapActivity.class);
		startLicensedTour();
		AudioPlayer player = service(AudioPlayer.class);

		fix(46.9105, 17.889);
		assertEquals("2101", player.mediaId);
		// While the voice plays, the button shows the pause picture; after the tap it shows the
		// play picture.
		assertEquals(R.drawable.audioplayer_pause, image(R.audio_control.play_pause_image));
		device.top().findViewById(R.audio_control.play_pause).performClick();
		assertTrue(player.isPaused());
		assertEquals(R.drawable.audioplayer_play, image(R.audio_control.play_pause_image));
		idle(3000);
		// Three seconds idle while paused must not move the position. Resuming continues from the
		// same point, so the two positions are equal.
		int pausedAt = player.player.getCurrentPosition();
		device.top().findViewById(R.audio_control.play_pause).performClick();
		assertFalse(player.isPaused());
		assertEquals(pausedAt, player.player.getCurrentPosition());

		assertFalse(shown(R.audio_control.seek_container));
		device.top().findViewById(R.audio_control.up_down).performClick();
		assertTrue(shown(R.audio_control.seek_container));
		idle(1000);
		// The voice lasts 20 seconds, hence the 0:20 label.
		assertEquals("0:20", text(R.audio_control.duration));
		SeekBar bar = (SeekBar) device.top().findViewById(R.audio_control.seek_bar);
		// Progress 50 lands near the 10 second mark of the 20 second voice. One more second of
		// idle gives about 11000 ms, checked within 500 ms.
		bar.setProgress(50);
		// setProgress from code does not call onStopTrackingTouch, so the test calls the listener
		// itself, as the end of a drag would.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		idle(1000);
		assertEquals(11000, player.player.getCurrentPosition(), 500);
		// startsWith("0:1") accepts any position from 0:10 to 0:19.
		assertTrue(text(R.audio_control.position).startsWith("0:1"));

		// forward ends the voice: the next item, the route's voice 2105, plays
		device.top().findViewById(R.audio_control.forward).performClick();
		idle(100);
		assertEquals("2105", player.mediaId);
		// rewind starts the item again, a second rewind goes back to the one before
		device.top().findViewById(R.audio_control.rewind).performClick();
		idle(100);
		assertEquals("2105", player.mediaId);
		device.top().findViewById(R.audio_control.rewind).performClick();
		idle(100);
		assertEquals("2101", player.mediaId);
	}

	private int image(int id) {
		// The play/pause picture is the view's background, not an ImageView drawable, which is why
		// AppTestCase.image is not used here.
		return shadowOf(device.top().findViewById(id).getBackground()).getCreatedFromResId();
	}

	private String text(int id) {
		return Device.texts(device.top().findViewById(id)).trim();
	}
}
