/*
 * Calls Downloader.fetchUpdateInfo directly against a server that answers each request with a
 * fixed body. It checks how the answer's <br/>-separated lines become the Android version and the
 * file lines, and how an empty answer or a version over 100 is handled. It also checks which
 * stored version and which fields go into the multipart request.
 */
package hu.miraria.guideathand_nyitottbalaton.download_module;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;

/** How the update service's answer is read, and what the app tells it (no launch). */
public class UpdateAnswerTest extends DownloadsTestCase {

	@Test
	public void updateAnswerLinesAndRequestFields() throws Exception {
		GuideAtHandApplication app = GuideAtHandApplication.getInstance();
		Downloader downloader = app.getService(Downloader.class);
		// Versions are stored for two languages under the same number; only the en one must be
		// sent.
		app.getService(PersistentStore.class).put("current_version_6_en", "2024010101");
		app.getService(PersistentStore.class).put("current_version_6_hu", "2023010101");

		// The header, then ANDROID:12, then a version, then the file lines, which come back whole
		// in order.
		List<String> requests = serverAnswers("GUIDE@HAND<br/>ANDROID:12<br/>6<br/>http://d.example/p/en/2024020101.zip#1200#6"
				+ "<br/>\nhttp://d.example/l/2024020101.zip#300#1");
		UpdateResult result = downloader.fetchUpdateInfo(params("update_screen", "en"));
		assertArrayEquals(new String[] {"http://d.example/p/en/2024020101.zip#1200#6", "http://d.example/l/2024020101.zip#300#1"},
				result.files);
		assertEquals(12, result.androidVersion);
		// The stored version of the language asked for goes with the request.
		String request = requests.get(0);
		// The en value is sent under current_version_6, without the language part, along with the
		// event, set 121 and content encoded.
		assertTrue(request, field(request, "current_version_6", "2024010101") && field(request, "event", "update_screen")
				&& field(request, "set", "121") && field(request, "content", "encoded"));

		// Any separator after ANDROID; a bare version with nothing newer.
		serverAnswers("ANDROID 7<br/>6");
		result = downloader.fetchUpdateInfo(params("second_run", "en"));
		assertEquals(7, result.androidVersion);
		assertEquals(0, result.files.length);

		// An empty answer gives no files rather than an error.
		serverAnswers("");
		assertEquals(0, downloader.fetchUpdateInfo(params("update_screen", "en")).files.length);

		// A protocol over 100: this app is too old for the server.
		serverAnswers("GUIDE@HAND<br/>101");
		try {
			downloader.fetchUpdateInfo(params("update_screen", "en"));
			fail("a version over 100 is refused");
		} catch (InvalidVersionException expected) {
			// the callers show "InvalidVersion"
		}
	}

	/**
	 * Only event and lang are passed; the other request fields come from the app.
	 */
	private static HashMap<String, String> params(String event, String lang) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("event", event);
		params.put("lang", lang);
		return params;
	}

	/** Whether the multipart body holds the field with that value. */
	private static boolean field(String body, String name, String value) {
		// Carriage returns are dropped, then the pattern takes the field's header line, any
		// further header lines, a blank line and the value on its own line. For example,
		// name="set", a blank line and 121 match. name and value go into the pattern as written,
		// so they must hold no regex characters.
		return body.contains("name=\"" + name + "\"") && body.replaceAll("\r", "")
				.matches("(?s).*name=\"" + name + "\"\n(?:[^\n]+\n)*\n" + value + "\n.*");
	}
}
