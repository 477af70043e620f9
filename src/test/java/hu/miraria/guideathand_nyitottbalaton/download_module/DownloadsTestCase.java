package hu.miraria.guideathand_nyitottbalaton.download_module;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import hu.miraria.guideathand_nyitottbalaton.AppTestCase;
import hu.miraria.guideathand_nyitottbalaton.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import host.Device;
import stubserver.ContentServer;

/** The downloads part's tests: the app's own threads waited for, and links on its web pages tapped. */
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

	/** Puts the device on a server of a copy of the content, which the test may change (a new version). */
	protected File contentCopy() throws IOException {
		Path from = new File("stubs/content").toPath();
		Path copy = Files.createTempDirectory("content");
		try (java.util.stream.Stream<Path> files = Files.walk(from)) {
			for (Path f : (Iterable<Path>) files::iterator)
				if (!Files.isDirectory(f))
					Files.copy(f, Files.createDirectories(copy.resolve(from.relativize(f)).getParent()).resolve(f.getFileName()));
		}
		device.server.stop();
		device = new Device(new ContentServer(copy.toFile()).start().useAsProxy());
		return copy.toFile();
	}

	/** Writes a file of the content copy. */
	protected static void write(File content, String path, String text) throws IOException {
		Files.write(new File(content, path).toPath(), text.getBytes("UTF-8"));
	}

	/** The last screen of that kind that the app opened. */
	protected <T extends Activity> T lastOpened(Class<T> type) {
		for (int i = opened.size() - 1; i >= 0; i--)
			if (type.isInstance(opened.get(i)))
				return type.cast(opened.get(i));
		throw new AssertionError("no " + type.getSimpleName() + " was opened");
	}

	/** Runs the app until its own threads (a download, a request) are done as well. */
	protected Activity settle() {
		for (int i = 0; i < 60 && appThreadBusy(); i++)
			device.settle();
		return device.settle();
	}

	private static boolean appThreadBusy() {
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.isAlive() && !t.isDaemon() && t.getName().matches("Thread-\\d+") && t.getState() != Thread.State.WAITING)
				return true;
		return false;
	}

	@Override
	protected Activity toMainScreen() {
		device.launch();
		settle();
		device.tap(R.select_language.place1);
		settle();
		device.tap(R.first_run.start_main);
		return settle();
	}

	/** Taps the link to url on the web page of the screen on top, as the WebView hands it to its client. */
	protected Activity tapLink(String url) throws Exception {
		WebView page = webView(device.top().getWindow().getDecorView());
		String file = shadowOf(page).getLastLoadedUrl().replaceFirst("^file://", "").replaceFirst("\\?.*", "");
		String html = new String(java.nio.file.Files.readAllBytes(new java.io.File(file).toPath()), "UTF-8");
		if (!html.contains("href=\"" + url + "\""))
			throw new AssertionError("no link to " + url + " on " + file);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
		return settle();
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
