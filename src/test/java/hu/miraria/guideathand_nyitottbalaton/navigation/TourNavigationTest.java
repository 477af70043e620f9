/*
 * Drives one walk from start to end through the TourTestCase helpers: the main screen, the first
 * tour's download and its map, then fixes, taps and dialog answers. The first half checks preview
 * mode, where the map shows the route, the markers and the circles, but fixes start neither sound
 * nor a dialog. The second half runs after startLicensedTour, where fixes move the walk forward.
 * The steps must run in this order, because each answer and each fix depends on the walk state the
 * step before it left.
 */
package hu.miraria.guideathand_nyitottbalaton.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.audio.AudioPlayer;
import hu.miraria.guideathand_nyitottbalaton.map_module.GAHMapActivity;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.overlays.Overlay2;
import hu.miraria.guideathand_nyitottbalaton.poi_module.POIViewActivity;
import hu.miraria.guideathand_nyitottbalaton.poi_module.marker.PoiMarker;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.POI;
import hu.miraria.guideathand_nyitottbalaton.tour_module.TourTestCase;
import hu.miraria.guideathand_nyitottbalaton.tour_module.TourViewActivity;
import hu.miraria.guideathand_nyitottbalaton.tourcontrol.model.PoiCircleOverlay;

import java.util.List;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/**
 * Walk 1 on the map. In preview (what a user without a licence gets) the route, the markers and
 * the step circles show, a tap on a marker shows its pictures without a voice and location fixes start
 * nothing. Behind the licence check the fixes trigger the steps: joining at a later step, its POI view,
 * the choice between stages, resuming a saved walk, a pause, the end.
 */
public class TourNavigationTest extends TourTestCase {
	/**
	 * Latitude and longitude pairs, read as [0] and [1] by fix, tapMap and touchMap; each pair
	 * lies at one step of the walk, so sending a pair reaches that step.
	 */
	static final double[] INNER_LAKE = {46.9105, 17.889}, ABBEY = {46.9139, 17.8894}, HARBOUR = {46.9137, 17.8965};

	@Test
	public void walksTheTour() throws Exception {
		toMainScreen();
		downloadFirstTour();
		device.tap(R.tourview.preview_text);
		until(GAHMapActivity.class);

		// Three steps give three circles and three markers; count filters by type, so other
		// overlays in the same layer leave these numbers unchanged.
		assertEquals(3, count(layer("tour_animation"), PoiCircleOverlay.class));
		assertEquals(3, count(layer("tour_dynamic"), PoiMarker.class));
		assertFalse(layer("tour_route").isEmpty());
		// In preview, a fix at the first step must start no player and open no dialog; both are
		// checked right after the fix.
		fix(INNER_LAKE[0], INNER_LAKE[1]);
		assertFalse(service(AudioPlayer.class).hasPlayer());
		assertNull(dialog());
		// A tap on the marker only shows the picture box with the POI's caption, and still no
		// player starts.
		tapMap(INNER_LAKE[0], INNER_LAKE[1]);
		assertEquals("Inner lake", pictureCaption());
		assertFalse(service(AudioPlayer.class).hasPlayer());
		device.tap(R.audio_control.close);
		assertFalse(shown(R.picture_box.container));

		startLicensedTour();
		// a fix at the second step before the first: the user joins the walk there
		fix(ABBEY[0], ABBEY[1]);
		// Only the first line of the trimmed dialog text is compared, so text after the first
		// newline does not affect the check.
		assertEquals("You have joined the walk route.", message().trim().split("\n")[0]);
		// mediaId is read from the AudioPlayer service by reflection, so renaming that field
		// breaks this line.
		assertEquals("join_voice", ReflectionHelpers.getField(service(AudioPlayer.class), "mediaId"));
		answer(DialogInterface.BUTTON_NEUTRAL);
		// a tap on the joined step's circle starts the walk there: the abbey's POI view opens over the map
		touchMap(ABBEY[0], ABBEY[1]);
		// peekNextStartedActivityForResult reads the started intent without consuming it, before
		// settle lets the POI view run and return.
		Intent opened = shadowOf(device.top()).peekNextStartedActivityForResult().intent;
		assertEquals(POIViewActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("The abbey", ((POI) opened.getExtras().get("poi")).getTitle());
		// After settle the map is on top again and already asks about the next stage, so the POI
		// view has returned by then.
		device.settle();
		assertTrue(device.top() instanceof GAHMapActivity);
		assertEquals("Walk down to the harbour?", message().trim().split("\n")[0]);

		// the tour starts again (as when its map is opened again): it goes on where it was left
		startLicensedTour();
		assertEquals("Do you want to continue the walk where you left it?", message().trim().split("\n")[0]);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Walk down to the harbour?", message().trim().split("\n")[0]);
		answer(DialogInterface.BUTTON_POSITIVE);

		fix(HARBOUR[0], HARBOUR[1]);
		// The harbour fix alone starts no player; sound comes only after the forward button is
		// clicked.
		assertFalse(service(AudioPlayer.class).hasPlayer());
		// the pause node waits for the flashing forward button
		device.top().findViewById(R.audio_control.forward).performClick();
		// The wait after the click gives the next step time to show the harbour picture and start
		// its sound.
		idle(500);
		assertEquals("Harbour", pictureCaption());
		assertTrue(service(AudioPlayer.class).hasPlayer());
		device.settle();
		assertEquals("The walk has ended.", message().trim().split("\n")[0]);
		answer(DialogInterface.BUTTON_POSITIVE);
		// until returns the activity it waited for; the positive answer to the end dialog leads
		// back to the tour's view.
		assertTrue(until(TourViewActivity.class) instanceof TourViewActivity);
	}

	/**
	 * Returns the caption field, read by reflection, only while the box is shown; a hidden box
	 * gives null, so an old caption is never returned.
	 */
	private String pictureCaption() {
		View box = device.top().findViewById(R.picture_box.view);
		return box.isShown() ? ReflectionHelpers.<String>getField(box, "caption") : null;
	}

	/**
	 * Counts the overlays that are instances of type, subclasses included; an empty list gives 0.
	 */
	private static int count(List<Overlay2> items, Class<?> type) {
		int n = 0;
		for (Overlay2 o : items)
			if (type.isInstance(o))
				n++;
		return n;
	}
}
