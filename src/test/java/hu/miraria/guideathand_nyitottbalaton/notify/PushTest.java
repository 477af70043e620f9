/*
 * Checks the push round trip by sending by hand the broadcasts the platform push service would
 * send. First comes the registration request that the main screen starts, then the REGISTRATION
 * answer, whose id must reach the test server under this device's id, then a RECEIVE message that
 * must become a notification. Each settle between the steps lets the app's receivers and network
 * calls finish before the next check.
 */
package hu.miraria.guideathand_nyitottbalaton.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import hu.miraria.guideathand_nyitottbalaton.SplashActivity;
import hu.miraria.guideathand_nyitottbalaton.download_module.DownloadsTestCase;
import hu.miraria.guideathand_nyitottbalaton.utils.LicenseManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

/** Push messages: the main screen asks for a registration, whose answer goes to the push server; a message shows a notification. */
// The push server is https: the stand-in's TLS is the JDK's, which takes over the proxy's socket; Conscrypt does not.
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PushTest extends DownloadsTestCase {

	@Test
	public void pushRegistrationIsSentAndAPushMessageIsShown() throws Exception {
		toMainScreen();
		Context app = RuntimeEnvironment.getApplication();
		// getNextStartedService returns the first service intent started since the app came up,
		// which must be the registration request.
		Intent register = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals("com.google.android.gsf", register.getPackage());
		assertEquals("push.sender@mail.example", register.getStringExtra("sender"));
		assertTrue(register.getParcelableExtra("app") instanceof PendingIntent);

		// Google's push service answers with the registration id ...
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").addCategory(app.getPackageName())
				.putExtra("registration_id", "token-1"));
		device.settle();
		// The server's map is keyed by the device id, so the app must send the same id that this
		// new LicenseManager computes.
		assertEquals("token-1", device.server.pushRegistrations().get(new LicenseManager(app).deviceId()));

		// ... and later brings a message.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("message", "Jazz on the harbour terrace tonight"));
		device.settle();
		// The push notification is looked up by id 0.
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(0);
		assertEquals("Guide@Hand", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Jazz on the harbour terrace tonight", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// A tap on the notification must start the splash screen; this is checked through the
		// intent saved in its PendingIntent.
		assertEquals(SplashActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
