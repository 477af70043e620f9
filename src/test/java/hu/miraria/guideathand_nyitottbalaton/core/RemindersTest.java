package hu.miraria.guideathand_nyitottbalaton.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;

import hu.miraria.guideathand_nyitottbalaton.AppTestCase;
import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.poi_module.POIViewActivity;
import hu.miraria.guideathand_nyitottbalaton.poi_module.PoiManager;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.ExtraPOI;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.OpenDay;

public class RemindersTest extends AppTestCase {

	/** The reminders list shows the places with a reminder; a tap opens the place, Delete drops the reminder. */
	@Test
	public void remindersList() {
		toMainScreen();
		device.tap(R.menu.more_button);
		link("guideathand://goto_notificationcenter");
		assertTrue(screen(), screen().endsWith("You have no reminders."));
		device.back();

		PoiManager poiManager = GuideAtHandApplication.getInstance().getService(PoiManager.class);
		// opening at midnight: the reminder goes 15 minutes before an opening that is still ahead
		for (OpenDay day : poiManager.getExtraPoiById(1002).getIntervalls().get(0).getOpenDays())
			day.getDayIntervalls().get(0).setFromHour(0);
		assertTrue(poiManager.scheduleReminder((ExtraPOI) poiManager.getExtraPoiById(1002)).after(new Date()));
		// the code 7777 sets up the services anew: the list still shows the reminder
		link("guideathand://goto_unlock");
		((android.widget.EditText) device.top().findViewById(R.unlock.code)).setText("7777");
		device.tap(R.unlock.cancel);
		link("guideathand://goto_notificationcenter");
		assertTrue(screen(), screen().endsWith("Back\n  Harbour Restaurant\n  Delete"));

		device.tap(R.alarm_item.title);
		assertTrue(screen(), device.top() instanceof POIViewActivity);
		assertTrue(screen(), screen().contains("HARBOUR RESTAURANT"));
		device.back();

		device.tap(R.alarm_item.delete_button);
		assertTrue(screen(), screen().endsWith("You have no reminders."));
		assertEquals(new ArrayList<Integer>(), store().get("Reminders"));
	}
}
