package hu.miraria.guideathand_nyitottbalaton.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;

import hu.miraria.guideathand_nyitottbalaton.AppTestCase;
import hu.miraria.guideathand_nyitottbalaton.AboutActivity;
import hu.miraria.guideathand_nyitottbalaton.BrowserActivity;
import hu.miraria.guideathand_nyitottbalaton.MoreActivity;
import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.poi_module.POICategoryListActivity;

public class GuideLinksTest extends AppTestCase {

	/**
	 * The Explore and More tabs show their pages; guideathand:// links on them store the map mode, open the About
	 * screen (its website button opens the in-app browser), a page of the content, a category by its parent, the
	 * market, and an unknown link is swallowed.
	 */
	@Test
	public void exploreAndMorePagesAndTheirLinks() {
		toMainScreen();
		device.tap(R.menu.explore_button);
		assertTrue(page(), page().endsWith("/content/screens/discover_en.html"));
		link("guideathand://goto_offline_map");
		assertEquals(true, store().get("map_offline"));

		device.tap(R.menu.more_button);
		assertTrue(page(), page().endsWith("/content/screens/more_en.html?device=android&map=offline"));

		link("guideathand://goto_about");
		assertTrue(screen(), device.top() instanceof AboutActivity);
		assertTrue(screen(), screen().contains("v1.0\n  Developed by\n  Visit our website"));
		device.tap(R.about.web_button);
		assertTrue(screen(), device.top() instanceof BrowserActivity);
		assertEquals("http://by.travelapp.example/?device=android", page());
		device.back();
		device.back();

		link("guideathand://goto_web?page=screens/balaton_en.html");
		assertTrue(page(), page().endsWith("/content/screens/balaton_en.html?device=android"));
		device.back();

		link("guideathand://goto_places?parent=20");
		assertTrue(screen(), device.top() instanceof POICategoryListActivity);
		assertEquals(20, device.top().getIntent().getIntExtra("parent_category", 0));
		device.back();

		link("guideathand://goto_more_regions");
		assertEquals("market://search?q=Guide@Hand+Example+Publisher&c=apps",
				device.leftApp.get(0).getData().toString());
		WebView more = find(device.top().getWindow().getDecorView(), WebView.class);
		assertTrue(shadowOf(more).getWebViewClient().shouldOverrideUrlLoading(more, "guideathand://goto_nowhere"));
		// the local page has the local store; a link to a page outside the app takes it away
		assertNotNull(shadowOf(more).getJavascriptInterface("ghLocalStore"));
		link("http://tihany.example/");
		assertNull(shadowOf(more).getJavascriptInterface("ghLocalStore"));
		assertTrue(screen(), device.top() instanceof MoreActivity);
	}
}
