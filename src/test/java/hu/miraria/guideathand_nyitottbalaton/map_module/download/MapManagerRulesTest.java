/*
 * Checks MapManager's queue and storage rules directly, with a Device that supplies storage and a
 * local server but no screen. Each test writes its own packages into the manager's maps and bounds
 * tables through map(). It then calls resume, start, pause or delete, and finish() runs until the
 * worker thread and the queue are empty. Results are read from tile files under MapAssets.mapsDir
 * and from getOrder() on a freshly read package list.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Device;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;

/**
 * The map manager's rules that the maps panel rests on: what a resume fetches, a pause in the queue, a failed
 * download with no map screen open, a delete.
 */
@RunWith(RobolectricTestRunner.class)
public class MapManagerRulesTest {
	private Device device;
	private MapManager maps;

	@Before
	public void start() throws Exception {
		device = new Device(); // the storage and the servers, no screen
		GuideAtHandApplication.getInstance().preInit();
		GuideAtHandApplication.getInstance().getService(LanguageManager.class).loadTexts("en");
		// The same MapManager instance serves every step of a test; its db, tasks, worker and
		// mapCache fields are read and set directly.
		maps = GuideAtHandApplication.getInstance().getService(MapManager.class);
	}

	@After
	public void stop() {
		device.server.stop();
	}

	/**
	 * Adds one package: a maps row with a fixed size of 20000, and one bounds row giving its tile
	 * range at a single zoom, x from minx to maxx and y from miny to maxy, both inclusive.
	 * Clearing mapCache makes the next getMaps() read the new rows.
	 */
	private void map(String id, int state, int tileSet, String url, int zoom, int minx, int maxx, int miny, int maxy) {
		ContentValues row = new ContentValues();
		row.put("id", id);
		row.put("name", id);
		row.put("state", state);
		row.put("size", 20000);
		row.put("url", url);
		row.put("tile_set", tileSet);
		maps.db.insert("maps", "", row);
		ContentValues bounds = new ContentValues();
		bounds.put("id", id);
		bounds.put("zoom", zoom);
		bounds.put("minx", minx);
		bounds.put("maxx", maxx);
		bounds.put("miny", miny);
		bounds.put("maxy", maxy);
		maps.db.insert("bounds", "", bounds);
		maps.mapCache = null;
	}

	/**
	 * Packages are matched by name, which map() sets equal to the id; a missing package fails the
	 * test.
	 */
	private MapPackage get(String id) {
		for (MapPackage p : maps.getMaps())
			if (p.getName().equals(id))
				return p;
		throw new AssertionError(id);
	}

	private static File tile(int z, int x, int y) {
		// Tiles are stored as z/x/y.png under the maps folder, so tile(12, 2245, 1442) is
		// 12/2245/1442.png.
		return new File(MapAssets.mapsDir, z + "/" + x + "/" + y + ".png");
	}

	/** Runs the download worker and the main looper until the queue is done. */
	private void finish() throws InterruptedException {
		// Polls every 50 ms for at most 600 rounds, 30 s in all, while a worker runs or tasks
		// wait; the looper idle then delivers what the worker posted to the main thread.
		for (int i = 0; i < 600 && (maps.worker != null || !maps.tasks.isEmpty()); i++)
			Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void aResumedAreaMapFetchesOnlyItsOwnTiles() throws Exception {
		// home covers x 2245 to 2246 at y 1442, which is two tiles; lake covers other tiles at the
		// same zoom and must stay untouched.
		map("home", 1, 1, null, 12, 2245, 2246, 1442, 1442);
		map("lake", 1, 1, null, 12, 2250, 2250, 1440, 1441);
		maps.resumeMap(get("home"));
		finish();
		assertTrue(tile(12, 2245, 1442).isFile());
		assertTrue(tile(12, 2246, 1442).isFile());
		assertFalse(tile(12, 2250, 1440).exists());
		// home reports order 2 after its resume, while lake, never touched, keeps 1.
		assertEquals(2, get("home").getOrder());
		assertEquals(1, get("lake").getOrder());
	}

	@Test
	public void aDownloadPausedWhileQueuedStaysPaused() throws Exception {
		map("tihany", 3, 0, "http://download.tourapp.example/maps/tihany.zip", 13, 4502, 4503, 2883, 2885);
		map("balatonfured", 3, 0, "http://download.tourapp.example/maps/balatonfured.db", 16, 36023, 36026, 23061, 23064);
		maps.startDownload(get("tihany"));
		maps.startDownload(get("balatonfured"));
		// balatonfured is paused while tihany still holds the worker, so it never starts and
		// writes no .db file.
		maps.pauseDownload(get("balatonfured"));
		finish();
		assertEquals(2, get("tihany").getOrder());
		assertEquals(1, get("balatonfured").getOrder());
		assertFalse(new File(MapAssets.mapsDir, "balatonfured.db").exists());
	}

	@Test
	public void aDownloadThatFailsWithNoMapScreenIsLeftPaused() throws Exception {
		// as a walk's download starts its maps from the walk's screen
		map("tihany", 3, 0, "http://download.tourapp.example/maps/tihany.zip", 13, 4502, 4503, 2883, 2885);
		// A package the server no longer has: its error page is not taken for the map.
		map("gone", 3, 0, "http://download.tourapp.example/maps/gone.db", 16, 36023, 36026, 23061, 23064);
		// The server has no gone.db, and whatever page it answers with must not be saved as the
		// map.
		maps.startDownload(get("gone"));
		finish();
		assertFalse(new File(MapAssets.mapsDir, "gone.db").exists());
		assertEquals(1, get("gone").getOrder());
		// With the server stopped, tihany's download fails too and ends with the same order value
		// as the failed gone.
		device.server.stop();
		maps.startDownload(get("tihany"));
		finish();
		assertEquals(1, get("tihany").getOrder());
	}

	@Test
	public void aDeletedMapLeavesTheTilesThatAnotherMapCovers() throws Exception {
		map("old", 2, 0, "http://download.tourapp.example/maps/old.zip", 14, 9000, 9001, 5770, 5770);
		map("new", 2, 0, "http://download.tourapp.example/maps/new.zip", 14, 9001, 9002, 5770, 5770);
		for (int x = 9000; x <= 9002; x++) {
			tile(14, x, 5770).getParentFile().mkdirs();
			tile(14, x, 5770).createNewFile();
		}
		// old and new share x 9001, so deleting old removes only 9000, which no other package
		// covers.
		maps.deleteMap(get("old"));
		assertFalse(tile(14, 9000, 5770).exists());
		assertTrue(tile(14, 9001, 5770).exists());
		assertTrue(tile(14, 9002, 5770).exists());
		assertEquals(3, get("old").getOrder());
	}
}
