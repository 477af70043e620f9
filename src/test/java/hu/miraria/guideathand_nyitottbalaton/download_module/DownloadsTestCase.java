package hu.miraria.guideathand_nyitottbalaton.download_module;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import hu.miraria.guideathand_nyitottbalaton.AppTestCase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import host.Device;
import stubserver.ContentServer;

/** The downloads part's tests: the screens the app opened, a copy of the content, and links on its web pages tapped. */
public abstract class DownloadsTestCase extends AppTestCase {
	/** Every screen the app opened, in order. */
	protected final List<Activity> opened = new ArrayList<Activity>();
	/** Called when a screen comes to the front, before the app's next step. */
	protected Consumer<Activity> onResumed = a -> { };

	@Before
	public void watchScreens() {
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle state) {
				opened.add(a);
			}

			public void onActivityResumed(Activity a) {
				onResumed.accept(a);
			}

			public void onActivityStarted(Activity a) { }

			public void onActivityPaused(Activity a) { }

			public void onActivityStopped(Activity a) { }

			public void onActivitySaveInstanceState(Activity a, Bundle state) { }

			public void onActivityDestroyed(Activity a) { }
		});
	}

	/** Puts the device on a server of a copy of the content, which the test may change; returns the copy. */
	protected File contentCopy() throws IOException {
		device.server.stop();
		device = new Device(ContentServer.onCopy());
		return device.server.root();
	}

	/** Writes a file of the content copy. */
	protected void write(String path, String text) throws IOException {
		java.nio.file.Files.write(new File(device.server.root(), path).toPath(), text.getBytes("UTF-8"));
	}

	/** Replaces a text in a file of the content copy. */
	protected void replace(String path, String from, String to) throws IOException {
		String text = new String(java.nio.file.Files.readAllBytes(new File(device.server.root(), path).toPath()), "UTF-8");
		if (!text.contains(from))
			throw new AssertionError(path + " holds no " + from);
		write(path, text.replace(from, to));
	}

	/** The last screen of that kind that the app opened. */
	protected <T extends Activity> T lastOpened(Class<T> type) {
		for (int i = opened.size() - 1; i >= 0; i--)
			if (type.isInstance(opened.get(i)))
				return type.cast(opened.get(i));
		throw new AssertionError("no " + type.getSimpleName() + " was opened");
	}

	/** Taps the link to url on the web page of the screen on top, as the WebView hands it to its client. */
	protected Activity tapLink(String url) throws Exception {
		WebView page = webView(device.top().getWindow().getDecorView());
		String file = shadowOf(page).getLastLoadedUrl().replaceFirst("^file://", "").replaceFirst("\\?.*", "");
		String html = new String(java.nio.file.Files.readAllBytes(new java.io.File(file).toPath()), "UTF-8");
		if (!html.contains("href=\"" + url + "\""))
			throw new AssertionError("no link to " + url + " on " + file);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
		return device.settle();
	}

	private static WebView webView(View view) {
		if (view instanceof WebView)
			return (WebView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = webView(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}
}
