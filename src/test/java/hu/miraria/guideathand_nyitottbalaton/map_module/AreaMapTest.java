/*
 * Saves a 1 x 1 km area map around the map's current centre under a typed title, then samples the
 * row's progress bar while the download worker thread runs. It checks that the tile covering the
 * centre exists at every zoom from 1 to 17, and that the panel then stops offering area sizes.
 * With the stub server stopped, a second download fails with an error dialog and leaves its row
 * ready to resume.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import java.io.File;
import java.util.TreeSet;

import org.junit.Test;

import host.Device;
import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.MercatorMath;

/** Area maps: 1 x 1 km around the map's centre under a title, with its progress; a failed download. */
public class AreaMapTest extends MapTestCase {

	@Test
	public void areaMapWithATitleThenAFailedDownload() throws Exception {
		toMap(true);
		// The centre is read before the download because the area is built around it, and the tile
		// check at the end uses these coordinates.
		double lat = control().getCenter().getLatitude(), lon = control().getCenter().getLongitude();
		device.tap(R.track_panel.maps);

		device.tap(row("1 x 1 km").findViewById(R.maps_panel_list_item.download));
		assertEquals(View.VISIBLE, device.top().findViewById(R.maps_popup.container).getVisibility());
		((EditText) device.top().findViewById(R.maps_popup.title)).setText("Around the station");
		device.top().findViewById(R.maps_popup.save).performClick();
		assertEquals(View.GONE, device.top().findViewById(R.maps_popup.container).getVisibility());

		// Its row shows how far the tiles have come while they come.
		TreeSet<Integer> progress = new TreeSet<Integer>();
		// Waits up to 40 × 50 ms = 2 s for the worker to appear, since it starts on its own
		// thread.
		for (int i = 0; i < 40 && !downloading(); i++)
			Thread.sleep(50);
		while (downloading()) {
			// Idling the main looper runs the progress updates posted to the UI, so each sample
			// reads the bar's latest value.
			shadowOf(Looper.getMainLooper()).idle();
			ProgressBar bar = (ProgressBar) row("Around the station").findViewById(R.maps_panel_list_item.progressbar);
			// Each sample is a percentage, e.g. 30 of 60 gives 50; Math.max keeps a max of 0 from
			// dividing by zero. The TreeSet keeps only distinct values.
			progress.add(bar.getProgress() * 100 / Math.max(1, bar.getMax()));
			Thread.sleep(20);
		}
		device.settle();
		// More than two distinct percentages, one above 50, show the bar moved during the download
		// instead of jumping straight to done.
		assertTrue(progress.toString(), progress.size() > 2 && progress.last() > 50);
		assertEquals("Around the station\n  Show\n  Delete", Device.texts(row("Around the station")).trim());
		for (int z = 1; z <= 17; z++) {
			// Dividing by 256 turns the projected coordinates into tile indexes, and the file is
			// looked up as z/x/y.png under the maps folder.
			File tile = new File(MapAssets.mapsDir, z + "/" + MercatorMath.lonToTileX(lon, z) / 256 + "/"
					+ MercatorMath.latToTileY(lat, z) / 256 + ".png");
			assertTrue(tile.toString(), tile.isFile());
		}
		// The centre is covered now: no more area choices.
		assertFalse(texts(R.maps_panel.container), texts(R.maps_panel.container).contains("1 x 1 km"));
		// tiles counts the tile bitmaps in what the redraw added, so a positive count shows the
		// new tiles are drawn.
		assertTrue(tiles(draw()) > 0);

		// With no server, a download fails: it says so and waits to be resumed.
		device.server.stop();
		// With the server stopped just above, this package's download cannot fetch anything.
		device.tap(row("Balatonfüred").findViewById(R.maps_panel_list_item.download));
		// Device.describe is also the failure message, so a mismatch prints the whole dialog.
		assertTrue(Device.describe(device.dialog()),
				Device.describe(device.dialog()).contains("Hiba t\ufffdrt\ufffdnt a t\ufffdrk\ufffdp let\ufffdlt\ufffdse k\ufffdzben!"));
		// After the positive button the row offers Resume instead of Download, so the unfinished
		// download is kept.
		device.tapDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Balatonfüred\n  Resume\n  Delete", Device.texts(row("Balatonfüred")).trim());
	}
}
