/*
 * Reads the tour list's rows through its adapter as text joined by "|" and checks the three tours,
 * their prices and price badges. It then narrows the list with the search filter and clears it.
 * Finally it stops the server to see the last known price still shown.
 */
package hu.miraria.guideathand_nyitottbalaton.tour_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import hu.miraria.guideathand_nyitottbalaton.R;

import org.junit.Test;

/** The tour list from the tours tab, its price badges, the search and the prices kept for offline use. */
public class TourListTest extends TourTestCase {

	@Test
	public void listsTheToursWithPricesAndSearch() {
		toMainScreen();
		device.tap(R.menu.tours_button);

		// Each row gives six fields ending with the price, and rows() joins rows with the same
		// separator, so the whole list is one string.
		assertEquals("TIHANY VILLAGE WALK|Through the village to the abbey.|2 km|1 h|16 km|Free|"
				+ "BALATONFÜRED PROMENADE|Along the Tagore promenade.|2 km|1 h|20 km|990 Ft|"
				+ "BALATONFÜRED BY QR CODE|Scan the codes on the boards.|1 km|1 h|20 km|Free", rows());
		assertEquals(R.drawable.price_bg_price, badge(1));
		assertEquals(R.drawable.price_bg_free, badge(2));

		device.tap(R.header.search_button);
		assertTrue(shown(R.tourlist.search_bar));
		((EditText) device.top().findViewById(R.tourlist.filter)).setText("qr");
		assertEquals("BALATONFÜRED BY QR CODE|Scan the codes on the boards.|1 km|1 h|20 km|Free", rows());
		device.tap(R.tourlist.cancel);
		// Cancel clears the filter, so all three rows are back.
		assertEquals(3, list().getAdapter().getCount());
		device.tap(R.header.search_button);
		assertFalse(shown(R.tourlist.search_bar));

		// without the price server the list shows the prices it got last time
		device.back();
		device.server.stop();
		device.tap(R.menu.tours_button);
		// Field 5 of the second row is its price.
		assertEquals("990 Ft", text(1).split("\\|")[5]);
	}

	private ListView list() {
		return (ListView) device.top().findViewById(R.tourlist.tour_list);
	}

	private View row(int i) {
		// Passing null asks the adapter for a new view, so each read reflects the current data and
		// no recycled view.
		return list().getAdapter().getView(i, null, list());
	}

	private String text(int i) {
		// The "\n  " between labels becomes "|", giving one field per label.
		return host.Device.texts(row(i)).trim().replace("\n  ", "|");
	}

	private String rows() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list().getAdapter().getCount(); i++)
			sb.append(i > 0 ? "|" : "").append(text(i));
		return sb.toString();
	}

	private int badge(int i) {
		// The resource id the background drawable was created from tells which badge the row
		// shows.
		return shadowOf(row(i).findViewById(R.tourlist_item.price_image).getBackground()).getCreatedFromResId();
	}
}
