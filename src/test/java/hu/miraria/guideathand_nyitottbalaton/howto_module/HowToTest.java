/*
 * Walks through the how-to slideshow from the main screen with its rewind, forward, voice and
 * play/pause buttons. Each control's state is read from the drawable resource its background was
 * created from, and the two slide images are told apart by their bitmap size. Time passes only
 * through device.settle. The final loops therefore settle again and again, until slide 1's voice
 * has run out and then until slide 2 has ended and handed back to the main screen.
 */
package hu.miraria.guideathand_nyitottbalaton.howto_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.MainActivity;
import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.download_module.DownloadsTestCase;

import org.junit.Test;

/** The how-to slideshow from the main page: slides with images and voice, its controls, and its own advance. */
public class HowToTest extends DownloadsTestCase {

	@Test
	public void slideshowShowsSlidesAndImagesWithTheirVoicesAndAdvances() throws Exception {
		toMainScreen();
		HowToUseActivity howTo = (HowToUseActivity) tapLink("guideathand://goto_howto");
		// Slide 1 of 2: its 20 s voice plays with its first image.
		assertEquals("0:20", text(howTo, R.audio_control.duration));
		// On the first slide at its start, rewind and voice rewind have nowhere to go and show
		// their inactive icons, while forward is active.
		assertEquals(R.drawable.audioplayer_rewind_inactive, background(howTo, R.howtouse.rewind_image));
		assertEquals(R.drawable.audioplayer_forward, background(howTo, R.howtouse.forward_image));
		assertEquals(R.drawable.audioplayer_voice_rwd_inactive, background(howTo, R.howtouse.voice_rewind_image));
		assertEquals("320x480", image(howTo));

		// The next image starts at 10 s of the voice.
		device.tap(R.howtouse.voice_forward);
		// Voice forward jumps to the next image point. Voice forward then turns inactive, so this
		// is slide 1's last point, and voice rewind becomes active.
		assertEquals("480x320", image(howTo));
		assertEquals(R.drawable.audioplayer_voice_fwd_inactive, background(howTo, R.howtouse.voice_forward_image));
		assertEquals(R.drawable.audioplayer_voice_rwd, background(howTo, R.howtouse.voice_rewind_image));
		device.tap(R.howtouse.voice_rewind);
		assertEquals("320x480", image(howTo));

		// Paused, the button shows the play icon, and the position text must not move while settle
		// lets time run.
		device.tap(R.howtouse.play_pause);
		assertEquals(R.drawable.audioplayer_play, background(howTo, R.howtouse.play_pause_image));
		String paused = text(howTo, R.audio_control.position);
		device.settle();
		assertEquals(paused, text(howTo, R.audio_control.position));
		device.tap(R.howtouse.play_pause);
		assertEquals(R.drawable.audioplayer_pause, background(howTo, R.howtouse.play_pause_image));

		// Forward moves to slide 2, whose voice is 12 s long. As the last slide it greys out
		// forward, and rewind goes back to slide 1's 20 s voice.
		device.tap(R.howtouse.forward);
		assertEquals("0:12", text(howTo, R.audio_control.duration));
		assertEquals(R.drawable.audioplayer_forward_inactive, background(howTo, R.howtouse.forward_image));
		device.tap(R.howtouse.rewind);
		assertEquals("0:20", text(howTo, R.audio_control.duration));

		// Played to its end, slide 1 gives way to slide 2, and slide 2 closes the slideshow.
		for (int i = 0; i < 10 && device.top() == howTo && !"0:12".equals(text(howTo, R.audio_control.duration)); i++)
			device.settle();
		// The loop above settles at most ten times and stops early once slide 2's 0:12 appears or
		// the activity leaves the top, so a voice that never ends cannot hang the test.
		assertEquals("0:12", text(howTo, R.audio_control.duration));
		// Slide 2 is the last one, so its end closes the slideshow and the main screen is on top
		// again; this wait is also capped at ten settles.
		for (int i = 0; i < 10 && device.top() == howTo; i++)
			device.settle();
		assertTrue(device.top() instanceof MainActivity);

		// Opened again, the slideshow's close button returns to the main screen at once.
		tapLink("guideathand://goto_howto");
		assertTrue(device.tap(R.howtouse.close) instanceof MainActivity);
	}

	private static String text(HowToUseActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int background(HowToUseActivity a, int id) {
		// Robolectric's drawable shadow records the resource id a drawable was created from, so
		// icon states are compared as R.drawable ids rather than by pixels.
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** The slide image shown, by its shape: help_1a is upright (320x480), help_1b lies (480x320). */
	private static String image(HowToUseActivity a) {
		// The cast assumes the image view holds a BitmapDrawable. The result is "width x height",
		// e.g. "320x480" for the upright image.
		android.graphics.Bitmap b = ((BitmapDrawable) ((ImageView) a.findViewById(R.howtouse.image)).getDrawable()).getBitmap();
		return b.getWidth() + "x" + b.getHeight();
	}
}
