/*
 * Takes one map package from the maps panel through its whole course: listed, started, paused,
 * resumed until unpacked, shown and deleted. The row's flattened text shows the state through the
 * buttons it offers. The tile count in zoom folders 13 to 15 of the maps directory shows whether
 * the package's files are on disk.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import java.io.File;

import org.junit.Test;

import host.Device;
import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;

/** Map packages: the maps panel's list, download, pause, resume, show, delete. */
public class MapPackagesTest extends MapTestCase {

	private String tihany() {
		return Device.texts(row("Tihany peninsula")).trim();
	}

	private void button(int id) {
		// performClick calls the button's listener directly; where time has to pass, the test
		// settles itself.
		row("Tihany peninsula").findViewById(id).performClick();
	}

	/** Tiles of the map's 71 in the maps folder. */
	private static int tihanyTiles() {
		int n = 0;
		// A zoom folder that does not exist, before the download or after deletion, has null
		// listFiles and counts as empty; each x folder inside holds that column's tiles.
		for (String z : new String[] { "13", "14", "15" })
			for (File x : new File(MapAssets.mapsDir, z).listFiles() == null ? new File[0] : new File(MapAssets.mapsDir, z).listFiles())
				n += x.list().length;
		return n;
	}

	@Test
	public void listDownloadPauseResumeShowDelete() {
		toMap(true);
		device.tap(R.track_panel.maps);
		// The five area sizes come first, then the packages under "Other maps".
		assertEquals("1 x 1 km\n  Download\n  2 x 2 km\n  Download\n  3 x 3 km\n  Download\n  4 x 4 km\n  Download\n  5 x 5 km\n"
				+ "  Download\n  Other maps\n  Tihany peninsula\n  Download\n  Balatonfüred\n  Download",
				texts(R.maps_panel.container).trim());

		// Paused at once, the download keeps its place in the list and does not finish.
		button(R.maps_panel_list_item.download);
		assertEquals("Tihany peninsula\n  Pause\n  Delete", tihany());
		// Paused straight after it started, the download stays at Resume even after settle has let
		// the app run.
		button(R.maps_panel_list_item.download_pause);
		assertEquals("Tihany peninsula\n  Resume\n  Delete", tihany());
		device.settle();
		assertEquals("Tihany peninsula\n  Resume\n  Delete", tihany());

		// Resumed, it downloads and unpacks; then the map is there.
		device.tap(row("Tihany peninsula").findViewById(R.maps_panel_list_item.download_resume));
		assertEquals("Tihany peninsula\n  Show\n  Delete", tihany());
		// All 71 tiles were unpacked into the maps folder.
		assertEquals(71, tihanyTiles());

		// Show: the map goes to the package's closest zoom, over it, where its tiles are drawn.
		button(R.maps_panel_list_item.downloaded_show);
		device.settle();
		// Show moves to zoom 15, the package's closest level, centred within 0.001° of latitude
		// 46.9128, and tiles are drawn there.
		assertEquals(15, control().getZoom());
		assertEquals(46.9128, control().getCenter().getLatitude(), 0.001);
		assertTrue(tiles(draw()) > 0);

		// Delete asks first; "No" keeps it, "Yes" deletes its tiles.
		button(R.maps_panel_list_item.downloaded_delete);
		device.settle();
		assertTrue(Device.describe(device.dialog()).contains("Delete the map Tihany peninsula?"));
		device.tapDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Tihany peninsula\n  Show\n  Delete", tihany());
		button(R.maps_panel_list_item.downloaded_delete);
		device.settle();
		device.tapDialog(DialogInterface.BUTTON_POSITIVE);
		// Yes sets the row back to Download and leaves no tiles; the file checked by name follows
		// the same zoom/x/y layout.
		assertEquals("Tihany peninsula\n  Download", tihany());
		assertEquals(0, tihanyTiles());
		assertFalse(new File(MapAssets.mapsDir, "15/18012/11536.png").exists());
	}
}
