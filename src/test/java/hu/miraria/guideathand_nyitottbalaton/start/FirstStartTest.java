/*
 * Follows a fresh install from launch to the main screen in English and checks what each step
 * leaves behind. That covers the languages version in the store, the language screen with its
 * loading dialog, the download screen, the first-run screen and the main page, none of which may
 * show an empty label. activities and emptyLabels are shared with the other start tests, which
 * read device.shown and the front activity's view tree the same way.
 */
package hu.miraria.guideathand_nyitottbalaton.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.stream.Collectors;

import org.junit.Test;

import host.Device;

import hu.miraria.guideathand_nyitottbalaton.AppTestCase;
import hu.miraria.guideathand_nyitottbalaton.FirstRunActivity;
import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;
import hu.miraria.guideathand_nyitottbalaton.language_module.SelectLanguageActivity;

/** The first start in English, from the launcher to the main screen. */
public class FirstStartTest extends AppTestCase {
	@Test
	public void firstStartInEnglish() throws Exception {
		device.launch();
		// The silent language download has fetched the server's languages package: the store holds its version.
		assertEquals(new String(Files.readAllBytes(new File("stubs/content/1-languages/version").toPath())).trim(),
				new PersistentStore().get("current_version_1"));
		assertEquals(SelectLanguageActivity.class, device.top().getClass());
		assertTrue(device.shown.toString(), device.shown.contains("== dialog\n  Loading ..."));
		assertTrue(screen(), screen().endsWith("Please choose your language.\n  Kérjük, válasszon nyelvet."));
		assertEquals(View.VISIBLE, device.top().findViewById(R.select_language.place2).getVisibility());
		assertEquals("", emptyLabels(device.top()));

		device.tap(R.select_language.place1);
		// The download screen is already replaced when the tap returns, so the check searches
		// everything the device showed; the size part accepts any number with one decimal, such as
		// 12.3 MB.
		assertTrue(device.shown.toString(), device.shown.stream().anyMatch(s -> s.matches(
				"(?s)== DownloadActivity\n  Tourist Guide\n  Downloading content\\.\\.\\.\n  \\d+\\.\\d MB\n  Cancel.*")));
		assertEquals(FirstRunActivity.class, device.top().getClass());
		assertEquals("", emptyLabels(device.top()));

		device.tap(R.first_run.start_main);
		assertEquals("[SplashActivity, SelectLanguageActivity, DownloadActivity, FirstRunActivity, MainActivity]",
				activities(device));
		assertTrue(screen(), screen().matches("(?s).*\\[page file:.*/content/screens/index_en\\.html\\?device=android\\]"
				+ "\n  Foretaste\n  Walks\n  Explore\n  Moments\n  More"));
		assertEquals("", emptyLabels(device.top()));
		PersistentStore store = new PersistentStore();
		assertEquals("en", store.get("default_language2"));
		assertEquals(Boolean.TRUE, store.get("was_first_run"));
		// The server's count for "app en" must be exactly one, so a repeated request from the
		// first start fails the test.
		assertEquals(Integer.valueOf(1), device.server.statistics().get("app en"));
	}

	/** The activities that the device showed, in order. */
	static String activities(Device device) {
		// Dialog entries are dropped, and each remaining entry's first line is "== " plus the
		// name, so substring(3) keeps the name alone: "== MainActivity\n  ..." gives
		// "MainActivity".
		return device.shown.stream().filter(s -> !s.startsWith("== dialog")).map(s -> s.split("\n")[0].substring(3))
				.collect(Collectors.toList()).toString();
	}

	/**
	 * The ids of the visible labels that show no text (a text key without its text), but the header's title,
	 * which the code fills on the event calendar only.
	 */
	static String emptyLabels(Activity activity) {
		// Starts at the window's decor view so that header and content labels are both checked.
		return emptyLabels(activity.getWindow().getDecorView(), new StringBuilder()).toString();
	}

	private static StringBuilder emptyLabels(View view, StringBuilder sb) {
		// An invisible view is skipped together with all its children, since none of them can
		// show.
		if (view.getVisibility() != View.VISIBLE)
			return sb;
		// A label counts as empty when its text is only whitespace. Each id is written with a
		// trailing space, so an empty result means no empty label, and a label without an id shows
		// as "(no id)".
		if (view instanceof TextView && ((TextView) view).getText().toString().trim().isEmpty() && view.getId() != R.header.title)
			sb.append(view.getId() == View.NO_ID ? "(no id)" : view.getResources().getResourceName(view.getId())).append(' ');
		// The ViewGroup test sits in the loop condition, so a plain view runs no rounds; children
		// are visited depth-first in layout order.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			emptyLabels(((ViewGroup) view).getChildAt(i), sb);
		return sb;
	}
}
