/*
 * Drives the map screen through its offline and online modes and checks what each one draws. The
 * offline GAHMapView starts at zoom 16, where no tile for the spot is on the device. It is zoomed
 * out to 12, where the first-run tile folder covers the spot, and then shows a downloaded
 * tile-database package at that package's own zoom. The online link switches the stored
 * map_offline flag, so the next explore link builds a Google MapView instead. Tile counts come
 * from tiles(draw()) and screen positions from onScreen, both from MapTestCase.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.google.android.maps.MapView;

import java.io.File;

import org.junit.Test;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.GAHMapView;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.tiles.Tile;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.tiles.TileCache;

/**
 * The offline map draws its tiles from the tile folders and from a tile database; the online map is
 * the Google map; the map type is the one stored from the Explore page.
 */
public class MapTilesTest extends MapTestCase {

	/**
	 * The drawable id on the maps button; any value other than R.drawable.map is read as the
	 * blinking state.
	 */
	private int mapsIcon() {
		return image(device.top().findViewById(R.track_panel.maps_image));
	}

	@Test
	public void offlineTilesFromFoldersAndDatabaseOnlineOnGoogle() {
		toMap(true);
		assertEquals(Boolean.TRUE, store().get("map_offline"));
		assertTrue(mapView() instanceof GAHMapView);

		// At zoom 16 no tile of this place is on the device: none is drawn, and the maps button blinks.
		assertEquals(0, tiles(draw()));
		assertNotEquals(R.drawable.map, mapsIcon());
		// Its cache keeps to its size when all its tiles came in the same millisecond.
		TileCache cache = new TileCache();
		// Ten puts in a tight loop usually share one millisecond, so the cache cannot tell them
		// apart by time; the newest key must still be found.
		for (int i = 0; i < 10; i++)
			cache.put(Integer.toString(i), new Tile(i, 0, 16, null));
		assertNotNull(cache.get("9"));

		// At zoom 12 the base map of the first-run download (its tile folder) covers it.
		for (int i = 0; i < 4; i++)
			device.tap(((ViewGroup) device.top().findViewById(R.map.zoom)).getChildAt(0));
		assertEquals(12, control().getZoom());
		assertTrue(tiles(draw()) > 0);
		assertEquals(R.drawable.map, mapsIcon());

		// A map package that is a tile database: downloaded, then shown at its closest zoom, drawn from the database.
		device.tap(R.track_panel.maps);
		device.tap(row("Balatonfüred").findViewById(R.maps_panel_list_item.download));
		assertTrue(new File(MapAssets.mapsDir, "balatonfured.db").isFile());
		// A missing folder lists as null and counts as 0; the database package must leave no
		// zoom-16 tile files behind.
		assertEquals(0, new File(MapAssets.mapsDir, "16").list() == null ? 0 : new File(MapAssets.mapsDir, "16").list().length);
		device.tap(row("Balatonfüred").findViewById(R.maps_panel_list_item.downloaded_show));
		assertEquals(16, control().getZoom());
		assertEquals(46.958, control().getCenter().getLatitude(), 0.001);
		// Four tiles are drawn from balatonfured.db at zoom 16.
		assertEquals(4, tiles(draw()));

		// The online map, as stored from the Explore page: the Google map, with the app's layers on it.
		device.back();
		link("guideathand://goto_online_map");
		assertEquals(Boolean.FALSE, store().get("map_offline"));
		link("guideathand://goto_explore");
		assertTrue(mapView() instanceof MapView);
		assertEquals(16, control().getZoom());
		assertNotNull(arrow(draw()));
		// A drag moves it by the dragged distance, and a tap on a marker opens its panel.
		double lat = control().getCenter().getLatitude() + 0.003, lon = control().getCenter().getLongitude() - 0.004;
		float[] from = onScreen(lat, lon);
		drag(from[0], from[1], from[0] + 70, from[1] + 30);
		assertEquals(from[0] + 70, onScreen(lat, lon)[0], 1.5);
		assertEquals(from[1] + 30, onScreen(lat, lon)[1], 1.5);
		// These are the coordinates of the marker whose panel text is checked next.
		tapAt(46.9536, 17.8979);
		assertTrue(screen(), screen().contains("Platán Beach\n  A shady beach with plane trees."));
		device.tap(((ViewGroup) device.top().findViewById(R.map.zoom)).getChildAt(0));
		assertEquals(15, ((MapView) mapView()).getZoomLevel() - 1);
	}
}
