/*
 * Reaches GAHMapActivity in its different modes and tells them apart by the panels shown and by
 * how many markers each named layer in MapControl holds. The markers are counted through
 * reflection on the layer item's overlays field. The moment and walk parts set up state that the
 * camera and the licence check would give: a JPEG written into the moments folder, and a tour
 * started directly on the navigator. Only then is Back's behaviour checked.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import android.graphics.Bitmap;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import host.Device;
import hu.miraria.guideathand_nyitottbalaton.BuyActivity;
import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.controller.AudioModuleHolder;
import hu.miraria.guideathand_nyitottbalaton.moments_module.CreatePoiActivity;
import hu.miraria.guideathand_nyitottbalaton.navigation.TourNavigator;
import hu.miraria.guideathand_nyitottbalaton.poi_module.POIViewActivity;
import hu.miraria.guideathand_nyitottbalaton.tour_module.TourLoader;
import hu.miraria.guideathand_nyitottbalaton.tour_module.TourViewActivity;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.Tour;
import hu.miraria.guideathand_nyitottbalaton.track_module.TrackRecorder;

/**
 * The map from the Explore page (explore), from a place's and from a moment's "map" (one POI) and from
 * a walk (tour mode; the track mode is in MomentsOnMapTest). Back offers to finish a track that has a
 * moment; it asks before it leaves a running walk, and leaves a walk that has not started at once.
 */
public class MapModesTest extends MapTestCase {

	private boolean shown(int id) {
		View v = device.top().findViewById(id);
		// isShown also requires every ancestor to be visible, so a panel inside a hidden container
		// counts as not shown, and so does a missing view.
		return v != null && v.isShown();
	}

	private int markers(String layer) {
		// A layer that does not exist yet counts as 0 markers instead of throwing.
		return control().getItem(layer) == null ? 0 : ReflectionHelpers.<List<?>>getField(control().getItem(layer), "overlays").size();
	}

	@Test
	public void exploreOnePoiMomentAndTourModes() throws Exception {
		// Explore: the places around, the track panel; no footer.
		toMap(true);
		assertTrue(shown(R.track_panel.panel));
		assertFalse(shown(R.track.footer));
		assertTrue(markers("extra_poi") > 3);
		device.back();
		device.back();

		// A place's map: centred on it, its info panel; no track panel.
		link("guideathand://goto_poi?id=1001");
		assertTrue(screen(), device.top() instanceof POIViewActivity);
		device.tap(R.poiview.map);
		assertTrue(screen(), device.top() instanceof GAHMapActivity);
		// Place 1001's map is centred on it within 1e-4 degrees, and the extra_poi layer holds
		// only that one place.
		assertEquals(46.9142, control().getCenter().getLatitude(), 1e-4);
		assertEquals(17.8894, control().getCenter().getLongitude(), 1e-4);
		assertTrue(screen(), screen().contains("Tihany Abbey"));
		assertFalse(shown(R.track_panel.panel));
		assertEquals(1, markers("extra_poi"));
		device.back();
		assertTrue(screen(), device.top() instanceof POIViewActivity);
		device.back();

		// A moment's map: a photo from the map's photo button, then the moment screen's map button.
		device.tap(R.menu.explore_button);
		link("guideathand://goto_explore");
		device.tap(R.track_panel.photo);
		device.tap(R.tooltip.close_button);
		// The camera does not run: the test writes a 320x240 JPEG into the moments folder and
		// tells TrackRecorder the shot is saved.
		File shot = new File(GuideAtHandApplication.getInstance().getSettings().momentsDir, "shot1.jpg");
		try (FileOutputStream out = new FileOutputStream(shot)) {
			Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		TrackRecorder.updateCurrentPoi("shot1", true); // the camera's picture, saved
		device.back();
		// Back from the camera step lands on the moment's CreatePoiActivity.
		assertTrue(screen(), device.top() instanceof CreatePoiActivity);
		device.tap(R.share_panel.map_button);
		assertTrue(screen(), device.top() instanceof GAHMapActivity);
		// The moment's map shows exactly one moment marker and its picture box, but no track
		// panel.
		assertEquals(1, markers("moment_poi"));
		assertTrue(shown(R.moment_picture_box.landscape_container));
		assertFalse(shown(R.track_panel.panel));
		// The moment's map took the place of the recording map (it opens with CLEAR_TOP): Back offers to finish
		// the track that has the moment, and Save closes the map.
		device.back();
		assertTrue(shown(R.track_popup.container));
		assertTrue(texts(R.track_popup.container), texts(R.track_popup.container).contains("Finish track"));
		device.tap(R.track_popup.save);
		// After Save, the map is no longer on top.
		assertFalse(screen(), device.top() instanceof GAHMapActivity);

		// A walk's map (the preview, as no licence is granted): its route and markers, the track panel.
		device.tap(R.menu.tours_button);
		ListView tours = (ListView) device.top().findViewById(R.tourlist.tour_list);
		// performItemClick with a fresh row view opens the first walk, and settle brings its
		// screen forward.
		tours.performItemClick(tours.getAdapter().getView(0, null, tours), 0, 0);
		device.settle();
		device.tap(R.tourview.download_text);
		// Download leads to the purchase screen because no licence is granted; Back returns, and
		// the preview then opens the walk's map.
		assertTrue(screen(), device.top() instanceof BuyActivity);
		device.back();
		device.tap(R.tourview.preview_text);
		assertTrue(screen(), device.top() instanceof GAHMapActivity);
		assertTrue(markers("tour_route") > 0);
		assertTrue(markers("tour_dynamic") > 0);
		assertTrue(shown(R.track_panel.panel));
		assertFalse(shown(R.track.footer));
		// Back on a walk not yet started leaves at once.
		device.back();
		assertTrue(screen(), device.top() instanceof TourViewActivity);

		// On a running walk (started behind the licence check) Back asks first.
		device.tap(R.tourview.preview_text);
		GAHMapActivity map = map();
		// The audio module's current handler is taken as the TourNavigator that runs the walk.
		TourNavigator navigator = GuideAtHandApplication.getInstance().getService(AudioModuleHolder.class).getHandlerAs();
		// The three tour layers are cleared first, so that startTour fills them anew instead of
		// adding to the preview's markers.
		for (String group : new String[] { "tour_route", "tour_dynamic", "tour_animation" })
			control().ensureItem(group).clear();
		Tour tour = (Tour) map.getIntent().getExtras().get("tour");
		// The walk is started here with the tour from the map's intent, loaded through TourLoader
		// and drawn on the map's own layers, so that Back meets a running walk.
		navigator.startTour(GuideAtHandApplication.getInstance().getService(TourLoader.class).loadTour(tour),
				control().ensureItem("tour_route"), control().ensureItem("tour_dynamic"),
				control().ensureItem("tour_animation"), control(), map.positionLayer, true, tour);
		// The GPS fix comes before isReady is checked.
		fix(46.9105, 17.889);
		assertTrue(navigator.isReady());
		device.back();
		assertTrue(Device.describe(device.dialog()), Device.describe(device.dialog()).contains("Do you want to leave the walk?"));
		// The negative answer keeps the walk and the map; at the next Back, the positive one
		// leaves to the walk screen with no dialog left.
		device.tapDialog(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(device.top() instanceof GAHMapActivity);
		device.back();
		device.tapDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(screen(), device.top() instanceof TourViewActivity);
		assertNull(device.dialog());
	}
}
