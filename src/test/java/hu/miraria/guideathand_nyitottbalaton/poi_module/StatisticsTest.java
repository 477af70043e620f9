/*
 * Checks how use of place 1001 is counted, by reading the server's counts per kind and the
 * PoiStatistics rows in pois.db. A row holds one place's counts for one day; a rating request that
 * reaches the server carries the counts, and the table is empty after it. With the server stopped
 * the counts stay in the table for the next request.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;

/** A place's usage counted per day in pois.db, sent with the rating request and cleared after the reply. */
public class StatisticsTest extends PoiTestCase {
	@Test
	public void statistics() {
		toMainScreen();
		// the detail view is counted when the view opens, and sent at once with its rating request
		link("guideathand://goto_poi?id=1001");
		// The key is the place id and a kind code; DV is the detail view, matching the labels
		// rows() uses.
		assertEquals(Integer.valueOf(1), device.server.poiViews().get("1001 DV"));
		assertEquals("[]", rows());

		// a call and an e-mail are counted on the day
		device.tap(R.poiview.content);
		device.tap(R.extra_poiview.phone_call);
		device.tap(R.extra_poiview.email);
		// The detail view was already sent and cleared, so the new row has DV0, while the call and
		// the e-mail are each 1.
		assertEquals("[1001 " + today() + " QV0 DV0 OE1 OW0 OP1]", rows());
		// the web page too; back on the view, its rating request takes them to the portal
		device.tap(R.extra_poiview.web);
		device.back();
		assertEquals(Integer.valueOf(1), device.server.poiViews().get("1001 OP"));
		assertEquals(Integer.valueOf(1), device.server.poiViews().get("1001 OE"));
		assertEquals(Integer.valueOf(1), device.server.poiViews().get("1001 OW"));
		// Returning to the view sent the three counts, so the table is empty again.
		assertEquals("[]", rows());

		// with no portal reachable the view says so, and the counts wait for the next request
		device.back();
		// The server is stopped here, so the next rating request cannot get through.
		device.server.stop();
		link("guideathand://goto_poi?id=1001");
		assertEquals("Rating needs an internet connection.", text(R.poiview.rate_text));
		// The new view's count, DV1, stays in the row because no request reached the server.
		assertEquals("[1001 " + today() + " QV0 DV1 OE0 OW0 OP0]", rows());
	}

	private static String today() {
		// The yyyy-MM-dd form in the default time zone, the form the date column is compared
		// against.
		return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
	}

	private static String rows() {
		// The app's database file is opened read-only, separately from the app, and closed after
		// each read.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(MapAssets.resolveContentPath("pois.db"), null, SQLiteDatabase.OPEN_READONLY);
		List<String> rows = new ArrayList<String>();
		// No order is given, so with more than one row the expected string depends on the table's
		// own row order.
		Cursor c = db.rawQuery("select id, date, quickView, detailView, openEmail, openWeb, openPhone from PoiStatistics", null);
		while (c.moveToNext())
			rows.add(c.getInt(0) + " " + c.getString(1) + " QV" + c.getInt(2) + " DV" + c.getInt(3) + " OE" + c.getInt(4)
					+ " OW" + c.getInt(5) + " OP" + c.getInt(6));
		c.close();
		db.close();
		return rows.toString();
	}
}
