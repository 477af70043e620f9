/*
 * One test drives the explore map with location fixes. A fix at Sajkod beach shows the extra-POI
 * box and creates a player, and close must remove both. A fix at the abbey shows its picture box
 * without a player. The test then sets the controller's pending extra POI and calls onComplete
 * itself. It checks the offered dialog and media, and that accepting opens the POI view with
 * showExtraVoices.
 */
package hu.miraria.guideathand_nyitottbalaton.controller.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.audio.AudioPlayer;
import hu.miraria.guideathand_nyitottbalaton.controller.AudioModuleHolder;
import hu.miraria.guideathand_nyitottbalaton.map_module.GAHMapActivity;
import hu.miraria.guideathand_nyitottbalaton.poi_module.POIViewActivity;
import hu.miraria.guideathand_nyitottbalaton.tour_module.TourTestCase;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import host.Device;

/**
 * The explore map. Walking into a place's radius plays its voice (an extra POI) or offers its
 * pictures (a downloaded tour's POI, without a voice while the tour is unlicensed); close ends it.
 * Behind the licence check, the end of a POI's voice offers its further voices ("MoreVoices").
 */
public class ExplorePlaybackTest extends TourTestCase {

	@Test
	public void playsTheNearestPlace() {
		toMainScreen();
		downloadFirstTour();
		device.back();
		device.tap(R.menu.explore_button);
		link("guideathand://goto_explore");
		until(GAHMapActivity.class);
		AudioPlayer player = service(AudioPlayer.class);

		fix(46.927, 17.8767);
		assertEquals("Sajkod beach", Device.texts(device.top().findViewById(R.extra_poi_box.title)).trim());
		assertTrue(player.hasPlayer());
		device.top().findViewById(R.audio_control.close).performClick();
		// One second lets the close finish before the box and the player are checked.
		idle(1000);
		assertFalse(shown(R.extra_poi_box.container));
		assertFalse(player.hasPlayer());

		fix(46.9139, 17.8894);
		assertTrue(shown(R.picture_box.container));
		// caption is a field of the picture view, read through reflection.
		assertEquals("The abbey", ReflectionHelpers.getField(device.top().findViewById(R.picture_box.view), "caption"));
		assertFalse(player.hasPlayer());

		// behind the check: the abbey's voice ends as it would for a licensed tour, whose POI has two more voices
		PoiPlaybackController controller = service(AudioModuleHolder.class).getHandlerAs();
		// With pendingExtraPoi set to the current POI, onComplete acts as if the voice that just
		// ended had further voices.
		controller.pendingExtraPoi = controller.currentEntry.getPoi();
		controller.onComplete();
		idle(1500);
		assertTrue(message().trim().startsWith("More stories  There are more stories about this place."));
		// While the question is shown, the player holds the extra_voices media.
		assertEquals("extra_voices", ReflectionHelpers.getField(player, "mediaId"));
		// Accepting with the positive button must open POIViewActivity with showExtraVoices set.
		answer(DialogInterface.BUTTON_POSITIVE);
		POIViewActivity view = (POIViewActivity) until(POIViewActivity.class);
		assertTrue(view.getIntent().getBooleanExtra("showExtraVoices", false));
	}
}
