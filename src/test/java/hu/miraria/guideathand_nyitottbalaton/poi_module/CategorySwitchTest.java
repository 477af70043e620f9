/*
 * Switches the Beaches category off on the category screen opened from the map, then follows the
 * effect. The switch image flips, the map's POIs for the category keep only the prioritised beach,
 * a beach's nearby list empties, and the switch is stored. The stored value is read through a new
 * PersistentStore only after every screen has been backed out, because the switches are written
 * when the app ends.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;
import hu.miraria.guideathand_nyitottbalaton.map_module.GAHMapActivity;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.ExtraPOI;

/** The categories on/off screen from the map: a switched-off category leaves the map and the nearby lists, and is stored. */
public class CategorySwitchTest extends PoiTestCase {
	@Test
	public void switchCategoryOff() {
		toMainScreen();
		link("guideathand://goto_explore");
		device.tap(R.infopanel.categories);
		assertTrue(device.top() instanceof POICategoryActivity);
		View beaches = category("Beaches");
		// image returns the drawable the switch shows, so the ids on and off tell the two states
		// apart.
		assertEquals(R.drawable.on, image(beaches.findViewById(R.poicategory_item.switch_button)));
		device.tap(beaches.findViewById(R.poicategory_item.switch_button));
		assertEquals(R.drawable.off, image(beaches.findViewById(R.poicategory_item.switch_button)));

		// the map keeps only the recommended beach (priority 2)
		device.back();
		assertTrue(device.top() instanceof GAHMapActivity);
		List<String> onMap = new ArrayList<String>();
		// The POIs are read from PoiManager rather than from the map's overlays.
		for (ExtraPOI poi : GuideAtHandApplication.getInstance().getService(PoiManager.class).getPoisForCategory(3))
			onMap.add(poi.getTitle());
		assertTrue(onMap.contains("Platán Beach"));
		assertFalse(onMap.contains("Tihany Beach"));
		// a beach's nearby beaches are gone
		device.back();
		link("guideathand://goto_places");
		row(R.poi_category_list.category_list, "Beaches");
		row(R.poi_category_list.category_list, "Tihany Beach");
		device.tap(R.extra_poiview.more_text);
		// Zero children: with Beaches off, Tihany Beach has no nearby beaches left.
		assertEquals(0, ((ViewGroup) device.top().findViewById(R.extra_poiview.other_container)).getChildCount());

		// the switches are stored when the app ends
		while (!device.exited)
			device.back();
		// A new PersistentStore reads the stored map, so the check covers the saved value and not
		// only the switch's state in memory.
		assertEquals(Boolean.FALSE, ((Map<?, ?>) new PersistentStore().get("poiCategoryEnabledMap")).get(30));
	}
}
