/*
 * Base class for the download tests. Before each test it records every activity the app creates
 * and passes each resume to a hook a test may swap. It offers an editable copy of the content on
 * its own server, and a loopback server that answers every request with one body and collects the
 * request bodies. Helpers find the dialog still showing, the last screen of a kind, and tap a link
 * only after checking that the page's HTML holds it.
 */
package hu.miraria.guideathand_nyitottbalaton.download_module;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.webkit.WebView;

import hu.miraria.guideathand_nyitottbalaton.AppTestCase;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import host.Device;
import stubserver.ContentServer;

/** The downloads part's tests: the screens the app opened, a copy of the content, and links on its web pages tapped. */
public abstract class DownloadsTestCase extends AppTestCase {
	/** Every screen the app opened, in order. */
	protected final List<Activity> opened = new ArrayList<Activity>();
	/** Called when a screen comes to the front, before the app's next step. */
	protected Consumer<Activity> onResumed = a -> { };

	/**
	 * The listener is registered on the application before each test, so it sees every activity
	 * from the launch on.
	 */
	@Before
	public void watchScreens() {
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle state) {
				// Activities are added as they are created, so the list is in creation order.
				opened.add(a);
			}

			public void onActivityResumed(Activity a) {
				// onResumed is read at each resume, so a test may replace it, even from inside
				// itself, to act only once.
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
		// The old server is stopped and a new Device is built on a copy, so tests call this before
		// launching the app.
		device.server.stop();
		device = new Device(ContentServer.onCopy());
		return device.server.root();
	}

	/** Writes a file of the content copy. */
	protected void write(String path, String text) throws IOException {
		// Creates or overwrites the file with UTF-8 text; its folder must already exist.
		java.nio.file.Files.write(new File(device.server.root(), path).toPath(), text.getBytes("UTF-8"));
	}

	/** Replaces a text in a file of the content copy. */
	protected void replace(String path, String from, String to) throws IOException {
		String text = new String(java.nio.file.Files.readAllBytes(new File(device.server.root(), path).toPath()), "UTF-8");
		// A text that is not found fails the test at once instead of leaving the copy unchanged.
		if (!text.contains(from))
			throw new AssertionError(path + " holds no " + from);
		write(path, text.replace(from, to));
	}

	/**
	 * The server made by serverAnswers, stopped after each test.
	 */
	private com.sun.net.httpserver.HttpServer answers;

	/**
	 * Points the app at a server that answers every request with that body (the update service on another day);
	 * returns the requests' bodies as they come.
	 */
	protected List<String> serverAnswers(String body) throws IOException {
		// Requests are handled on the server's threads while the test reads the list, so it is
		// synchronized.
		List<String> requests = Collections.synchronizedList(new ArrayList<String>());
		// Port 0 takes any free port on the loopback address.
		answers = com.sun.net.httpserver.HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		answers.createContext("/", exchange -> {
			requests.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
			byte[] bytes = body.getBytes("UTF-8");
			// In the JDK server a length of -1 means no body and 0 means a body of unknown length,
			// so an empty answer is sent as -1.
			exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		answers.start();
		// The server's port is set as http.proxyPort; a later call points it at the newer server.
		System.setProperty("http.proxyPort", Integer.toString(answers.getAddress().getPort()));
		return requests;
	}

	@After
	public void stopAnswers() {
		// Tests that never called serverAnswers have no server to stop.
		if (answers != null)
			answers.stop(0);
	}

	/** The dialog on the screen: the last one shown that still shows (a loading dialog may come and go above it). */
	protected Dialog shownDialog() {
		// The list is searched from its end, so a later dialog that still shows wins over earlier
		// ones.
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--)
			if (dialogs.get(i).isShowing())
				return dialogs.get(i);
		throw new AssertionError("no dialog on the screen");
	}

	/** The last screen of that kind that the app opened. */
	protected <T extends Activity> T lastOpened(Class<T> type) {
		// Searching from the end gives the newest activity of that type, even if it has since
		// closed.
		for (int i = opened.size() - 1; i >= 0; i--)
			if (type.isInstance(opened.get(i)))
				return type.cast(opened.get(i));
		throw new AssertionError("no " + type.getSimpleName() + " was opened");
	}

	/** Taps the link to url on the web page of the screen on top, as the WebView hands it to its client. */
	protected Activity tapLink(String url) throws Exception {
		String file = page().replaceFirst("^file://", "").replaceFirst("\\?.*", "");
		String html = new String(java.nio.file.Files.readAllBytes(new java.io.File(file).toPath()), "UTF-8");
		// The link must appear as href with exactly that URL in double quotes, or the test fails
		// before tapping.
		if (!html.contains("href=\"" + url + "\""))
			throw new AssertionError("no link to " + url + " on " + file);
		return link(url);
	}
}
