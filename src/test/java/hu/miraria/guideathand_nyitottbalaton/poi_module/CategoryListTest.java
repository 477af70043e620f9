package hu.miraria.guideathand_nyitottbalaton.poi_module;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ImageView;
import android.widget.ListView;

import java.util.Collections;

import org.junit.Test;

import hu.miraria.guideathand_nyitottbalaton.R;

/** The places (category) list from the main page: nested categories, search, order, favourites, provider logo. */
public class CategoryListTest extends PoiTestCase {
	/**
	 * The places list keeps this id on every level, so the same id is read after each step down.
	 */
	private static final int LIST = R.poi_category_list.category_list;

	@Test
	public void categoryList() {
		toMainScreen();
		link("guideathand://goto_places");
		// the app's Favourites and Recommended, then the top categories that are no event categories (the moments' first)
		assertEquals(asList("Favourites", "Recommended", "Moments", "Sights", "Museums and churches", "Food and drink", "Beaches"), rows(LIST));
		assertNotNull(((ImageView) device.top().findViewById(R.poilist.poi_provider_image)).getDrawable());
		assertEquals(true, screen().contains("Data provided by"));

		// the recommended places: those of priority 1 and 2, nearest first
		row(LIST, "Recommended");
		// titles drops the extra fields, so only which places appear and their order are compared.
		assertEquals(asList("Tihany Abbey", "Abbey museum (interactive)", "Sajkod beach", "Platán Beach"), titles(rows(LIST)));
		device.back();

		// a parent category: its sub-categories, then its own places with opening text, category and distance
		row(LIST, "Food and drink");
		assertEquals(asList("Restaurants", "Cafes", "Harbour Restaurant | Open daily 9:00-18:00 | Restaurants | 20 km"), rows(LIST));
		// the search takes the sub-categories' places too
		search("CAFE");
		assertEquals(asList("Lakeside Cafe | Open daily 8:00-20:00 | Cafes | 20 km"), rows(LIST));
		search("zzz");
		assertEquals(Collections.emptyList(), rows(LIST));
		// The empty search brings back the full list before the next row tap.
		search("");

		// a category with the favourite button: the row's picture toggles the favourite
		row(LIST, "Restaurants");
		ListView list = (ListView) device.top().findViewById(LIST);
		// getView(0, null, list) builds the first row afresh; a tap on its picture marks Harbour
		// Restaurant, the only place in the favourites list at the end.
		device.tap(list.getAdapter().getView(0, null, list).findViewById(R.poilist_item.image));
		device.back();
		// The two back presses climb from Restaurants and from Food and drink to the top list,
		// where the order buttons are.
		device.back();

		// by distance: every place that is no event, nearest first; by category: the categories again
		device.tap(R.poi_category_list.order_distance);
		assertEquals(asList("Tihany Beach", "Echo Hill", "Tihany Abbey", "Abbey museum (interactive)", "Organ concert in the abbey",
				"Sajkod beach", "Lakeside Cafe", "Platán Beach", "Harbour Restaurant"), titles(rows(LIST)));
		device.tap(R.poi_category_list.order_category);
		// Only the first row is checked, because ordering by category again starts the list with
		// Favourites.
		assertEquals("Favourites", rows(LIST).get(0));

		device.back();
		link("guideathand://goto_favorites");
		assertEquals(asList("Harbour Restaurant"), titles(rows(LIST)));
	}

	/**
	 * Keeps each row's text up to the first " | ", which is its title; a row without the separator
	 * is kept whole.
	 */
	private static java.util.List<String> titles(java.util.List<String> rows) {
		java.util.List<String> titles = new java.util.ArrayList<String>();
		for (String row : rows)
			titles.add(row.split(" \\| ")[0]);
		return titles;
	}
}
