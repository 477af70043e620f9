/*
 * One test exercises three picture boxes on the explore map. A fix at the tour POI and a touch on
 * its cycling box must start POIViewActivity for that POI and picture. A fix at Sajkod beach and a
 * tap on the extra-POI box open that place. A JPEG saved in the moments directory, announced to
 * TrackRecorder, leads through the share panel's map button to the landscape moment box, whose tap
 * reopens the moment.
 */
package hu.miraria.guideathand_nyitottbalaton.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.map_module.GAHMapActivity;
import hu.miraria.guideathand_nyitottbalaton.moments_module.CreatePoiActivity;
import hu.miraria.guideathand_nyitottbalaton.poi_module.POIViewActivity;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.POI;
import hu.miraria.guideathand_nyitottbalaton.tour_module.TourTestCase;
import hu.miraria.guideathand_nyitottbalaton.track_module.TrackRecorder;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

import host.Device;

/**
 * The picture boxes of the explore map: a tour POI's pictures cycle and a tap on them opens the
 * POI; the extra-POI box opens its place; a moment's pictures (a moment made with the map's photo
 * button) open the moment.
 */
public class PictureBoxTest extends TourTestCase {

	@Test
	public void opensWhatItShows() throws Exception {
		toMainScreen();
		downloadFirstTour();
		device.back();
		device.tap(R.menu.explore_button);
		// The explore link is handed to the menu page's client, which opens the explore map.
		link("guideathand://goto_explore");
		until(GAHMapActivity.class);

		fix(46.9105, 17.889);
		// Five seconds let the picture box move on, so the touch below hits the second picture,
		// index 1.
		idle(5000);
		View pictures = device.top().findViewById(R.picture_box.view);
		// A single ACTION_DOWN at (20, 15) is enough for the box to act; no ACTION_UP follows.
		pictures.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 15, 0));
		// peek reads the started intent without consuming it, so the POI screen still opens and
		// until can find it.
		Intent opened = shadowOf(device.top()).peekNextStartedActivityForResult().intent;
		assertEquals("Inner lake", ((POI) opened.getExtras().get("poi")).getTitle());
		assertEquals(1, opened.getIntExtra("picture_index", -1));
		assertTrue(until(POIViewActivity.class) instanceof POIViewActivity);
		device.back();
		// Closing the audio bar ends the tour POI's playback before the fix at the extra POI.
		device.tap(R.audio_control.close);

		fix(46.927, 17.8767);
		device.tap(R.extra_poi_box.bg);
		assertTrue(Device.describe(until(POIViewActivity.class)).contains("SAJKOD BEACH"));
		device.back();

		// a moment: the photo button (past its tip), the camera's picture, then the moment's map button
		device.tap(R.track_panel.photo);
		device.tap(R.tooltip.close_button);
		// The picture goes into the moments directory, and its name matches the id "shot1" passed
		// to updateCurrentPoi below.
		File shot = new File(app().getSettings().momentsDir, "shot1.jpg");
		shot.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(shot)) {
			// A 320 by 240 picture is wider than tall, which matches the landscape container
			// checked later.
			Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		// Tells the track recorder about the picture, as a camera result would. back and the share
		// panel's map button then lead to the map.
		TrackRecorder.updateCurrentPoi("shot1", true);
		device.back();
		device.tap(R.share_panel.map_button);
		until(GAHMapActivity.class);
		assertTrue(shown(R.moment_picture_box.landscape_container));
		device.tap(R.moment_picture_box.image_landscape);
		CreatePoiActivity moment = (CreatePoiActivity) until(CreatePoiActivity.class);
		// The box opens the existing moment, marked with modifyPoiData.
		assertTrue(moment.getIntent().getBooleanExtra("modifyPoiData", false));
	}
}
