package hu.miraria.guideathand_nyitottbalaton.share_module;

import hu.miraria.guideathand_nyitottbalaton.R;

import org.junit.Test;

public class ExploreScratchTest extends ShareTestCase {
	@Test
	public void explore() throws Exception {
		toMainScreen();
		device.verbose = true;
		link("guideathand://goto_places?root=10");
		System.out.println("#### places " + screen());
		row(R.poi_category_list.category_list, "Tihany Abbey");
		System.out.println("#### poi " + screen());
		device.tap(R.share_panel.email_button);
		android.content.Intent i = device.leftApp.get(0);
		System.out.println(((android.content.Intent) i.getParcelableExtra(android.content.Intent.EXTRA_INTENT)).getExtras().toString());
		try { device.tap(R.extra_poiview.more_text); } catch (Exception e) { e.printStackTrace(System.out); }
		System.out.println("#### extra " + screen());
		device.back(); device.back(); device.back();
		System.out.println("#### back " + screen());
		link("guideathand://goto_moments");
		System.out.println("#### moments " + screen());
		device.back();
		link("guideathand://goto_elmenylista");
		System.out.println("#### elmeny " + screen());
	}
}
