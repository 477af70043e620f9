/*
 * Sets a reminder from an event's POI view, then fires the scheduled alarm by hand and checks
 * three results. They are the NotifyActivity dialog, a notification keyed by the event's id, and
 * the reminder's removal from both PoiManager and the stored Reminders list. The event is found by
 * its title in the events list, and its id 1006 links the reminder, the notification and the
 * stored entry.
 */
package hu.miraria.guideathand_nyitottbalaton.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.SplashActivity;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;
import hu.miraria.guideathand_nyitottbalaton.download_module.DownloadsTestCase;
import hu.miraria.guideathand_nyitottbalaton.poi_module.POIViewActivity;
import hu.miraria.guideathand_nyitottbalaton.poi_module.PoiManager;
import host.Device;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A reminder set on an event fires: a notification that opens the app, and the reminder dialog that drops it. */
public class ReminderTest extends DownloadsTestCase {

	@Test
	public void reminderAlarmNotifiesAndDropsTheReminder() throws Exception {
		toMainScreen();
		// The first day of the wine festival in the list of events (a weekend).
		tapLink("guideathand://goto_events");
		ListView events = (ListView) device.top().findViewById(R.eventlist.poi_list);
		// The loop has no upper bound on row, so it relies on the festival being in the list and
		// compares each item by toString.
		int row = 0;
		while (!"Wine festival".equals(events.getAdapter().getItem(row).toString()))
			row++;
		shadowOf(events).performItemClick(row);
		assertTrue(device.settle() instanceof POIViewActivity);
		device.tap(R.poiview.reminder_button);
		// The neutral button confirms the reminder dialog; after it, PoiManager must report a
		// reminder for the event with id 1006.
		device.tapDialog(DialogInterface.BUTTON_NEUTRAL);
		PoiManager poiManager = GuideAtHandApplication.getInstance().getService(PoiManager.class);
		assertTrue(poiManager.isReminderSet(poiManager.getExtraPoiById(1006)));

		// The alarm goes off.
		Context app = RuntimeEnvironment.getApplication();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// peekNextScheduledAlarm returns the alarm that the reminder scheduled, and sending its
		// PendingIntent acts as the alarm going off.
		shadowOf(alarms).peekNextScheduledAlarm().operation.send();
		// screen() is passed as the failure message, so a failed check shows what was on screen.
		assertTrue(screen(), device.settle() instanceof NotifyActivity);
		// The expected string holds both the message and the OK label, in the layout that
		// Device.texts gives.
		assertEquals("\n  Wine festival starts soon.\n  OK", Device.texts(device.dialog().getWindow().getDecorView()));

		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(1006);
		assertEquals("Tourist Guide", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Wine festival starts soon.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(SplashActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		// Firing drops the reminder both in PoiManager and in the stored Reminders list.
		assertFalse(poiManager.isReminderSet(poiManager.getExtraPoiById(1006)));
		assertFalse(((List<?>) GuideAtHandApplication.getInstance().getService(PersistentStore.class).get("Reminders"))
				.contains(1006));
		// OK: back on the screen that was showing
		device.tapDialog(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(screen(), device.top() instanceof POIViewActivity);
	}
}
