/*
 * Plays the user's side of the sign-ins and reads what the app sent out: it follows Twitter's
 * redirect from the page on screen, answers the Facebook login the app started with an activity
 * result, unwraps the chooser's intent, and waits for tweets sent off the main thread. All of it
 * works from device.leftApp and device.top(), so each helper must come right after the step that
 * produced the intent or the page.
 */
package hu.miraria.guideathand_nyitottbalaton.share_module;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;

import com.facebook.Session;

import hu.miraria.guideathand_nyitottbalaton.AppTestCase;

import java.net.HttpURLConnection;
import java.net.URL;

import org.robolectric.RuntimeEnvironment;

/** The user's part of the sign-ins: a link tapped on a page, Twitter's "allow" page, Facebook's login screen. */
public abstract class ShareTestCase extends AppTestCase {
	/** On Twitter's sign-in page in the app's browser, the user allows the app: the page redirects to its callback. */
	protected Activity allowTwitter() throws Exception {
		// The page on screen is fetched without following redirects; its Location header is the
		// app's callback link, which link() opens as if the browser had followed it.
		HttpURLConnection c = (HttpURLConnection) new URL(page()).openConnection();
		c.setInstanceFollowRedirects(false);
		String location = c.getHeaderField("Location");
		c.disconnect();
		return link(location);
	}

	/** Facebook's login screen (outside the app) signs the account in and returns to the screen that asked. */
	protected Activity signInFacebook(String id, String name, String email) {
		return returnFromFacebookLogin(Activity.RESULT_OK, new Intent().putExtra("id", id).putExtra("name", name).putExtra("email", email));
	}

	/** The user leaves Facebook's login screen without signing in. */
	protected Activity cancelFacebookLogin() {
		return returnFromFacebookLogin(Activity.RESULT_CANCELED, null);
	}

	private Activity returnFromFacebookLogin(int resultCode, Intent data) {
		Activity a = device.top();
		// The login intent is removed from leftApp so it is answered only once; it must be the
		// last intent out and name Facebook's login activity, or the test fails.
		Intent login = device.leftApp.remove(device.leftApp.size() - 1);
		if (!Session.LOGIN_ACTIVITY.equals(login.getComponent().getClassName()))
			throw new AssertionError("no Facebook login asked for: " + login);
		// The login screen covers the screen that asked for it while it is open.
		Instrumentation instrumentation = ((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		// Pause, then the result, then resume: the order an activity goes through when a screen it
		// started returns, so its resume runs after the result is delivered.
		instrumentation.callActivityOnPause(a);
		shadowOf(a).receiveResult(login, resultCode, data);
		instrumentation.callActivityOnResume(a);
		return device.settle();
	}

	/** The intent that the last chooser offers. */
	protected Intent chosen() {
		Intent chooser = device.leftApp.get(device.leftApp.size() - 1);
		if (!Intent.ACTION_CHOOSER.equals(chooser.getAction()))
			throw new AssertionError("no chooser: " + chooser);
		// The intent the chooser offers is carried in its EXTRA_INTENT.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/** The tweets on the Twitter stand-in once there are as many as expected (they are sent from a thread of their own). */
	protected String tweets(int expected) throws InterruptedException {
		// Polls every 50 ms for at most 200 rounds, about ten seconds; if the count is still short
		// it returns what is there, and the caller's assertion fails.
		for (int i = 0; i < 200 && device.server.tweets().size() < expected; i++)
			Thread.sleep(50);
		return device.server.tweets().values().toString();
	}
}
