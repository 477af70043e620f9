package hu.miraria.guideathand_nyitottbalaton.download_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.FirstRunActivity;
import hu.miraria.guideathand_nyitottbalaton.MainActivity;
import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.SplashActivity;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;
import hu.miraria.guideathand_nyitottbalaton.language_module.SelectLanguageActivity;

import org.junit.Test;

/** Job 1 (first start: language screen, download screen, first-run screen) and job 9 (its statistics). */
public class FirstRunDownloadTest extends DownloadsTestCase {

	@Test
	public void firstStartShowsLanguagesThenTheDownloadThenTheMainScreen() {
		Activity languages = device.launch();
		device.settle();
		// The language list is fetched without a screen of its own.
		assertEquals(SplashActivity.class, opened.get(0).getClass());
		assertEquals(SelectLanguageActivity.class, opened.get(1).getClass());
		assertTrue(languages.findViewById(R.select_language.place1).getBackground() != null);
		assertEquals(View.VISIBLE, languages.findViewById(R.select_language.place2).getVisibility());
		assertEquals(View.GONE, languages.findViewById(R.select_language.place3).getVisibility());
		assertEquals(View.GONE, languages.findViewById(R.select_language.cancel).getVisibility());
		String texts = screen();
		assertTrue(texts, texts.contains("Please choose your language.") && texts.contains("Kérjük, válasszon nyelvet."));

		device.tap(R.select_language.place1);
		assertTrue(device.settle() instanceof FirstRunActivity);
		DownloadActivity download = lastOpened(DownloadActivity.class);
		assertEquals("Downloading content...", text(download, R.download.download_text));
		assertTrue(text(download, R.download.size), text(download, R.download.size).matches("\\d+\\.\\d MB"));
		assertEquals("Cancel", text(download, R.download.cancel_button));
		assertEquals(R.drawable.d1, digit(download, R.download.digit1));
		assertEquals(R.drawable.d0, digit(download, R.download.digit2));
		assertEquals(R.drawable.d0, digit(download, R.download.digit3));

		device.tap(R.first_run.start_main);
		assertTrue(device.settle() instanceof MainActivity);
		PersistentStore store = GuideAtHandApplication.getInstance().getService(PersistentStore.class);
		assertEquals(Boolean.TRUE, store.get("was_first_run"));
		assertEquals("en", store.get("default_language2"));
		assertEquals(Integer.valueOf(1), device.server.statistics().get("app en"));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int digit(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
