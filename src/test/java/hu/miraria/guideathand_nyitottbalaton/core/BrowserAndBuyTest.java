package hu.miraria.guideathand_nyitottbalaton.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;

import hu.miraria.guideathand_nyitottbalaton.AppTestCase;
import hu.miraria.guideathand_nyitottbalaton.BrowserActivity;
import hu.miraria.guideathand_nyitottbalaton.BuyActivity;
import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.VodafoneAjanlatokActivity;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.utils.LicenseManager;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;

public class BrowserAndBuyTest extends AppTestCase {

	/**
	 * The partner page and a content page open in the app; "Download and buy" on a priced walk downloads it and
	 * opens the shop's page, which answers unpaid: no licence arrives and the walk still offers Buy.
	 */
	@Test
	public void partnerPageBrowserAndBuy() {
		toMainScreen();
		device.tap(R.menu.more_button);
		link("guideathand://goto_partner");
		assertTrue(screen(), device.top() instanceof VodafoneAjanlatokActivity);
		assertTrue(page(), page().endsWith("/content/screens/partner_en.html"));
		device.back();
		link("guideathand://goto_1");
		assertTrue(screen(), device.top() instanceof BrowserActivity);
		assertTrue(page(), page().endsWith("/content/screens/megkozelites_en.html?device=android"));
		// the app's local page has the local store; a link to a page outside the app takes it away
		WebView web = find(device.top().getWindow().getDecorView(), WebView.class);
		assertNotNull(shadowOf(web).getJavascriptInterface("ghLocalStore"));
		link("http://tihany.example/");
		assertNull(shadowOf(web).getJavascriptInterface("ghLocalStore"));
		device.back();

		device.tap(R.menu.tours_button);
		ListView list = (ListView) device.top().findViewById(R.tourlist.tour_list);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		device.settle();
		assertTrue(screen(), screen().contains("BALATONFÜRED PROMENADE"));
		device.tap(R.tourview.download_and_buy);
		assertTrue(screen(), device.top() instanceof BuyActivity);
		String phone = GuideAtHandApplication.getInstance().getService(LicenseManager.class).deviceId();
		assertEquals("http://buy.tours.example/gen.php?phone_id=" + phone
				+ "&walk_id=2&lang=en&set=121&device_type=android&global=0", page());

		device.back();
		assertTrue(screen(), screen().contains("\n  Preview\n  Buy\n"));
		assertFalse(new File(MapAssets.resolveContentPath("license_2.gh")).exists());
	}
}
