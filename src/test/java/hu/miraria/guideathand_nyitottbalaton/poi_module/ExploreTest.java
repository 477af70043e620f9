package hu.miraria.guideathand_nyitottbalaton.poi_module;

import org.junit.Test;
import hu.miraria.guideathand_nyitottbalaton.R;

public class ExploreTest extends PoiTestCase {
	@Test
	public void explore() {
		toMainScreen();
		link("guideathand://goto_poi?id=1001"); System.out.println(screen());
		device.back();
		link("guideathand://goto_events"); System.out.println(screen());
		device.back();
		link("guideathand://goto_timeline"); System.out.println(screen());
		device.back();
		link("guideathand://goto_favorites"); System.out.println(screen());
		device.back();
		link("guideathand://goto_places?events=1"); System.out.println(screen());
		device.back();
	}
}
