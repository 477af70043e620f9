package hu.miraria.guideathand_nyitottbalaton.poi_module;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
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
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.ExtraPOI;

/** The categories on/off screen from the map: the switch filters the map's places and is stored. */
public class CategorySwitchTest extends PoiTestCase {
	@Test
	public void switchCategoryOff() {
		toMainScreen();
		link("guideathand://goto_explore");
		device.tap(R.infopanel.categories);
		ViewGroup rows = (ViewGroup) device.top().findViewById(R.poicategories.category_list);
		System.out.println(screen());
		View food = null;
		for (int i = 0; i < rows.getChildCount(); i++)
			if (host.Device.texts(rows.getChildAt(i)).contains("Food and drink"))
				food = rows.getChildAt(i);
		device.tap(food.findViewById(R.poicategory_item.switch_button));
		System.out.println(image(food.findViewById(R.poicategory_item.switch_button)) == R.drawable.off);

		PoiManager poiManager = GuideAtHandApplication.getInstance().getService(PoiManager.class);
		device.back();
		System.out.println(screen());
		List<String> onMap = new ArrayList<String>();
		for (ExtraPOI poi : poiManager.getPoisForCategory(3))
			onMap.add(poi.getTitle());
		System.out.println(onMap);
		device.back();
		device.back();
		System.out.println(device.exited);
		System.out.println(new PersistentStore().get("poiCategoryEnabledMap"));
	}
}
