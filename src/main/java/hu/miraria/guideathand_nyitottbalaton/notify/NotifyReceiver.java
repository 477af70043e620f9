/*
 * Handles three broadcasts, each recognised by its action: local reminder alarms, C2DM
 * registration results and C2DM push messages. Reminders and push messages become status-bar
 * notifications that open the splash screen; a reminder also opens the dialog activity and is
 * dropped from the stored "Reminders" list. A registration id is sent to the push server on a
 * separate thread through RegistrationRunnable, which calls back into registerDevice.
 */
package hu.miraria.guideathand_nyitottbalaton.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.SplashActivity;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;
import hu.miraria.guideathand_nyitottbalaton.download_module.fetch.HttpService;
import hu.miraria.guideathand_nyitottbalaton.utils.LicenseManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NotifyReceiver extends BroadcastReceiver {
	/**
	 * Builds a vibrating notification that disappears when tapped, using the message as both
	 * ticker and body text.
	 */
	private static void showNotification(Context cxt, int poiId, String title, String msg, PendingIntent contentIntent) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager nm = (NotificationManager) cxt.getSystemService(ns);
		int icon = R.drawable.notify;
		CharSequence tickerText = msg;
		long when = System.currentTimeMillis();
		CharSequence contentTitle = title;
		CharSequence contentText = msg;

		Notification notification = new Notification(icon, tickerText, when);
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.setLatestEventInfo(cxt, contentTitle, contentText, contentIntent);

		// The POI id is the notification id, so a second reminder for the same POI replaces the
		// first; push messages all use 0 and replace one another.
		nm.notify(poiId, notification);
	}

	/**
	 * Posts the device id, push token, client set id and language as a form; any failure,
	 * including a network error, is only logged, so registration is not retried here.
	 */
	public final void registerDevice(Context context, String registrationId) {
		try
		{
			HttpService webHttp = new HttpService(context);
			PersistentStore store = new PersistentStore();
			
			Map<String, String> param = new HashMap<String, String>();
			param.put("set", MapAssets.clientId);			
			LicenseManager licenseManager = new LicenseManager(context);
			param.put("deviceId", licenseManager.deviceId());
			param.put("deviceToken", registrationId);

			// Falls back to English when no default language has been stored.
			if (store.hasKey("default_language2"))
				param.put("language", (String)store.get("default_language2"));
			else
				param.put("language", "en");
			
			param.put("developer", "0");

			param.put("deviceType", "1");

			webHttp.postForm("https://apn.pushhost.example/register_for_apn.php", param);

			Log.i(this.getClass().toString(),"sendreg devId: "+licenseManager.deviceId());

		}
		catch (Exception e) {
			Log.e(this.getClass().getName(), "Cannot send regid!", e);
			
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {		
		
		String action = intent.getAction();


		if ("hu.miraria.guideathand_nyitottbalaton.alarm".equals(action)){
			
			Bundle extras = intent.getExtras();
			String message = (String)extras.get("message");
			String title = (String)extras.get("title");
			int poiId = intent.getIntExtra("poiId", 0);

			Intent notificationIntent = new Intent(context, SplashActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

			showNotification(context , poiId,title,message,contentIntent);

			// The reminder dialog, which also drops the reminder from the POI manager.
			Intent dialogIntent = new Intent(context, NotifyActivity.class);
			dialogIntent.putExtras(extras);
			// A receiver has no activity task of its own, so Android requires this flag to start
			// an activity from it.
			dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(dialogIntent);
			
			// Any exception, such as a missing or non-list value under "Reminders", is logged and
			// leaves the notification and dialog in place.
			try{
				PersistentStore store = new PersistentStore();
				ArrayList<Integer> reminders = (ArrayList<Integer>)store.get("Reminders");
				// Wrapping the id as an Integer makes remove drop that value rather than the
				// element at that index: for poiId 5 it removes the entry 5.
				reminders.remove(new Integer(poiId));
				store.put("Reminders", reminders);
			}
			catch(Exception e){
				Log.e(this.getClass().getName(), "Cannot remove alarm!", e);
			}

		}

		if("com.google.android.c2dm.intent.REGISTRATION".equals(action))
		{
			Log.w("C2DM", "Received registration ID");
			final String registrationId = intent.getStringExtra("registration_id");
			String error = intent.getStringExtra("error");
			Log.d("C2DM", "registrationId = " + registrationId + ", error = " + error);

			// A reply carrying only an error is logged and ignored; the network call runs on its
			// own thread, off the thread that delivers broadcasts.
			if (registrationId != null)
				new Thread(new RegistrationRunnable(this, context,
						registrationId)).start();

		}

		if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
			Log.w("C2DM", "Received message");
			Bundle extras = intent.getExtras();
			String message = (String)extras.get("message");
			Log.d("C2DM", "payload = " + message);

			Intent notificationIntent = new Intent(context, SplashActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

			// Push messages carry no title or POI, so a fixed title and id 0 are used.
			showNotification(context , 0,"Guide@Hand",message,contentIntent);

		}

	}
}
