package hu.miraria.guideathand_nyitottbalaton.share_module;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.facebook.Session;

import host.Device;

import hu.miraria.guideathand_nyitottbalaton.AppTestCase;
import hu.miraria.guideathand_nyitottbalaton.R;

import java.net.HttpURLConnection;
import java.net.URL;

import org.robolectric.RuntimeEnvironment;

/** The user's part of the sign-ins: a link tapped on a page, Twitter's "allow" page, Facebook's login screen. */
public abstract class ShareTestCase extends AppTestCase {
	/** As AppTestCase's, but waits while the first-run download goes on. */
	@Override
	protected Activity toMainScreen() {
		device.launch();
		device.tap(R.select_language.place1);
		for (int i = 0; i < 60 && device.top().findViewById(R.first_run.start_main) == null; i++)
			device.settle();
		return device.tap(R.first_run.start_main);
	}

	/** A tap on the list row that shows the text. */
	protected Activity row(int listId, String text) {
		AdapterView<?> list = (AdapterView<?>) device.top().findViewById(listId);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (Device.texts(v).contains(text)) {
				list.performItemClick(v, i, list.getAdapter().getItemId(i));
				return device.settle();
			}
		}
		throw new AssertionError("no row " + text + " in " + screen());
	}

	/** Taps the link on the page that the top screen shows. */
	protected Activity link(String url) {
		WebView page = webView(device.top().getWindow().getDecorView());
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
		return device.settle();
	}

	/** On Twitter's sign-in page in the app's browser, the user allows the app: the page redirects to its callback. */
	protected Activity allowTwitter() throws Exception {
		WebView page = webView(device.top().getWindow().getDecorView());
		HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
		c.setInstanceFollowRedirects(false);
		String location = c.getHeaderField("Location");
		c.disconnect();
		return link(location);
	}

	/** Facebook's login screen (outside the app) signs the account in and returns to the screen that asked. */
	protected Activity signInFacebook(String id, String name, String email) {
		Activity a = device.top();
		Intent login = device.leftApp.remove(device.leftApp.size() - 1);
		if (!Session.LOGIN_ACTIVITY.equals(login.getComponent().getClassName()))
			throw new AssertionError("no Facebook login asked for: " + login);
		Instrumentation instrumentation = ((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		instrumentation.callActivityOnPause(a);
		shadowOf(a).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("id", id).putExtra("name", name).putExtra("email", email));
		instrumentation.callActivityOnResume(a);
		return device.settle();
	}

	private static WebView webView(View v) {
		if (v instanceof WebView)
			return (WebView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				WebView w = webView(((ViewGroup) v).getChildAt(i));
				if (w != null)
					return w;
			}
		return null;
	}
}
