/*
 * Sets a reminder on the Wine festival event, reached through the events list sorted by distance.
 * It then checks the alarm this schedules, the confirmation dialog and the reminders list entry.
 * Finally it checks that a second tap on the same button cancels the alarm and resets the icon.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import hu.miraria.guideathand_nyitottbalaton.AlarmsActivity;
import hu.miraria.guideathand_nyitottbalaton.R;

/** A reminder for an event from its view: an alarm 15 minutes before it opens, in the reminders list; then cancelled. */
public class ReminderTest extends PoiTestCase {
	@Test
	public void reminder() {
		toMainScreen();
		link("guideathand://goto_events");
		device.tap(R.event_list.order_distance);
		row(R.eventlist.poi_list, "Wine festival");
		assertEquals("Remind me", text(R.poiview.reminder_text));
		device.tap(R.poiview.reminder_button);

		// the festival is on at weekends from 16:00: the alarm goes at 15:45 on the first weekend day whose 15:45 is ahead
		Calendar at = Calendar.getInstance();
		// The expected time starts at 15:45 today and moves a day at a time: since && binds
		// tighter than ||, it steps while the day is not a weekend day or its 15:45 has passed.
		// Run on a Friday, it lands on Saturday; run on a Saturday at 16:00, it lands on Sunday.
		at.set(Calendar.HOUR_OF_DAY, 15);
		at.set(Calendar.MINUTE, 45);
		while (at.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && at.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY
				|| at.before(Calendar.getInstance()))
			at.add(Calendar.DAY_OF_YEAR, 1);
		AlarmManager alarms = (AlarmManager) device.top().getSystemService(Context.ALARM_SERVICE);
		ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// Only the minute is compared, because the expected time keeps the current seconds and
		// milliseconds.
		assertEquals(at.getTimeInMillis() / 60000, alarm.getTriggerAtMs() / 60000);
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("hu.miraria.guideathand_nyitottbalaton.alarm", fired.getAction());
		assertEquals("Wine festival starts soon.", fired.getStringExtra("message"));
		assertEquals(1006, fired.getIntExtra("poiId", 0));
		// The dialog's text puts two spaces before the date, which is formatted with English month
		// names.
		assertTrue(host.Device.describe(device.dialog()).contains("You will be reminded at  "
				+ new SimpleDateFormat("yyyy. MMMM d. HH:mm", Locale.ENGLISH).format(at.getTime())));
		// The neutral button closes the dialog; the icon then shows the reminder as on.
		device.tapDialog(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(R.drawable.reminder_enabled, image(device.top().findViewById(R.poiview.reminder_icon)));

		// the reminders list shows it
		device.back();
		device.back();
		link("guideathand://goto_more");
		link("guideathand://goto_notificationcenter");
		assertTrue(device.top() instanceof AlarmsActivity);
		assertEquals("[Wine festival | Delete]", rows(R.alarms.alarm_list).toString());
		device.back();
		device.back();

		// a second tap on the event's reminder cancels it
		link("guideathand://goto_events");
		device.tap(R.event_list.order_distance);
		row(R.eventlist.poi_list, "Wine festival");
		device.tap(R.poiview.reminder_button);
		assertTrue(host.Device.describe(device.dialog()).contains("Reminder deleted."));
		// Cancelling leaves no alarm scheduled.
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
		assertEquals(R.drawable.reminder, image(device.top().findViewById(R.poiview.reminder_icon)));
	}
}
