/*
 * Tests TourLoader directly under Robolectric, without the device. setUp mounts external storage
 * and creates the walks folder. write encrypts a JSON text the way the app's content files are
 * encrypted and stores it in the current content folder. One test loads a route and checks how
 * each placemark type becomes a TourPoint. The other loads a walk list and checks which tours are
 * dropped and how fields are trimmed and defaulted.
 */
package hu.miraria.guideathand_nyitottbalaton.tour_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.Tour;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.TourPoint;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.TourRoute;
import hu.miraria.guideathand_nyitottbalaton.utils.DesStreams;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The walk files as TourLoader reads them: a route's placemarks and the walk list. */
@RunWith(RobolectricTestRunner.class)
public class TourLoaderTest {
	private TourLoader loader;

	@Before
	public void setUp() {
		// Storage is marked mounted before any folder is made or the loader is built.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(MapAssets.walksDir).mkdirs();
		loader = new TourLoader((GuideAtHandApplication) RuntimeEnvironment.getApplication());
	}

	@Test
	public void readsEachKindOfPlacemark() throws Exception {
		// Single quotes keep the JSON readable here; write turns them into double quotes. The
		// fourth placemark has a type but no name, and the seventh has the type Sing.
		write("tour_9.gh", "{'name': 'r9', 'paths': [{'name': 's1', 'placemarks': ["
				+ "{'name': '1', 'latitude': 46.9, 'longitude': 17.8, 'type': 'Wait position', 'radius': 25, 'db key': 7, 'background': 1, 'only for route': 1},"
				+ "{'name': '2', 'type': 'Show POI', 'media ID': 2001, 'stationary': 1, 'auto open': 1},"
				+ "{'name': '3', 'type': 'Play voice', 'media ID': 77, 'only for route': 0},"
				+ "{'type': 'Pause'},"
				+ "{'name': '5', 'type': 'Multi select', 'extended data': [{'name': 'text_id', 'value': 'Go on?'}, {'name': 'button_1', 'value': 'Yes'}]},"
				+ "{'name': '6', 'type': 'Pause'},"
				+ "{'name': '7', 'type': 'Sing'}]}]}");
		Tour tour = new Tour();
		tour.setId("9");
		TourRoute route = loader.loadTour(tour);

		assertEquals("r9", route.getRouteId());
		assertEquals("s1", route.getStages().get(0).getName());
		List<TourPoint> points = route.getStages().get(0).getPoints();
		// the placemark without a name is left out, the others keep their order
		assertEquals(6, points.size());
		// The index expected for each point in order: Wait position 2, Show POI 1, Play voice 3,
		// Pause 4, Multi select 5, and Sing 0.
		int[] types = {2, 1, 3, 4, 5, 0};
		for (int i = 0; i < types.length; i++)
			assertEquals(types[i], points.get(i).getIndex());
		TourPoint wait = points.get(0);
		assertEquals(46.9, wait.getLocation().getLatitude(), 0);
		// The radius of 25 becomes the tolerance, and the db key of 7 is the only source for a
		// duration of 7.
		assertEquals(25, wait.getTolerance());
		assertEquals(7, wait.getDuration());
		// With background and only for route both set to 1, the wait point starts reached and
		// visited, neither played nor hidden.
		assertTrue(wait.isReached() && wait.isVisited() && !wait.isPlayed() && !wait.isHidden());
		TourPoint poi = points.get(1);
		// For Show POI the media ID 2001 is kept as the radius; stationary and auto open make it
		// played and hidden, and with no coordinates its location stays null.
		assertEquals(2001, poi.getRadius());
		assertTrue(poi.isPlayed() && poi.isHidden() && !poi.isVisited());
		assertNull(poi.getLocation());
		// only for route set to 0 leaves the voice point unvisited.
		assertFalse(points.get(2).isVisited());
		// Extended data becomes a name-to-value map on the point.
		assertEquals("Go on?", points.get(3).getExtras().get("text_id"));
	}

	@Test
	public void dropsOnlyTheToursThatLackAField() throws Exception {
		// Tour 2 is the only one without a title, so it is the one dropped; tours 1 and 3 have
		// every field.
		write("tourdata.gh", "{'tours': ["
				+ "{'id': '1', 'title': ' Walk ', 'avgTime': '1 h', 'length': '2 km', 'short description': 's', 'long description': 'l', 'latitude': 46.9, 'longitude': 17.8, 'pictures': [{'id': '5', 'caption': 'c'}], 'maps': ['m1'], 'prefered map': 'm1#u#1', 'content package': 1},"
				+ "{'id': '2', 'avgTime': '1 h', 'length': '2 km', 'short description': 's', 'long description': 'l', 'latitude': 46.9, 'longitude': 17.8, 'pictures': []},"
				+ "{'id': '3', 'title': 'Other', 'avgTime': '1 h', 'length': '2 km', 'short description': 's', 'long description': 'l', 'latitude': 46.9, 'longitude': 17.8, 'pictures': []}]}");
		List<Tour> tours = loader.loadTourList("tourdata");

		assertEquals(2, tours.size());
		Tour first = tours.get(0);
		// The title is trimmed, so ' Walk ' becomes "Walk".
		assertEquals("Walk", first.getTitle());
		assertTrue(first.isContentPackage());
		assertEquals("m1", first.getMaps().get(0));
		assertEquals("m1#u#1", first.getPreferedMap());
		Tour other = tours.get(1);
		assertEquals("3", other.getId());
		assertFalse(other.isContentPackage());
		// A missing prefered map reads as null and a missing route colour as the empty string, and
		// without a content package field the tour is not a content package.
		assertNull(other.getPreferedMap());
		assertEquals("", other.getRouteColor());
	}

	/** A content file as the server sends it: JSON, encrypted for DesStreams with the app's key. */
	private static void write(String name, String json) throws Exception {
		// The key is taken from DesStreams itself, so the file is encrypted with the same key the
		// loader decrypts with.
		byte[] key = ReflectionHelpers.callStaticMethod(DesStreams.class, "deriveKey");
		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"), new IvParameterSpec(new byte[8]));
		File file = new File(MapAssets.getCurrentContentDir(), name);
		file.getParentFile().mkdirs();
		// The quotes are swapped here, and the bytes are UTF-8 before encryption.
		Files.write(file.toPath(), cipher.doFinal(json.replace('\'', '"').getBytes("UTF-8")));
	}
}
