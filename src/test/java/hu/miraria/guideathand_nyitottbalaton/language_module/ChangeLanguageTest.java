/*
 * Drives the language selector reached from the More screen in three steps. A cancel goes back to
 * More, and a choice is refused while the connectivity shadow reports no active network. A switch
 * to Hungarian then downloads its content and lands on the main screen. Afterwards the test checks
 * the stored language and content version in PersistentStore, and that PoiManager now gives
 * Hungarian titles.
 */
package hu.miraria.guideathand_nyitottbalaton.language_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.MainActivity;
import hu.miraria.guideathand_nyitottbalaton.MoreActivity;
import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;
import hu.miraria.guideathand_nyitottbalaton.download_module.DownloadActivity;
import hu.miraria.guideathand_nyitottbalaton.download_module.DownloadsTestCase;
import hu.miraria.guideathand_nyitottbalaton.poi_module.PoiManager;

import host.Device;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The language link on the More page; cancel, no network, then Hungarian with its texts and content. */
public class ChangeLanguageTest extends DownloadsTestCase {

	@Test
	public void changeLanguageReloadsTextsAndContent() throws Exception {
		toMainScreen();
		device.tap(R.menu.more_button);
		assertTrue(device.settle() instanceof MoreActivity);
		tapLink("guideathand://goto_languageselector");
		assertEquals(View.VISIBLE, device.top().findViewById(R.select_language.cancel).getVisibility());
		assertTrue(screen(), screen().contains("Cancel"));
		device.tap(R.select_language.cancel);
		assertTrue(device.settle() instanceof MoreActivity);

		// With no network, a language whose content is not here yet is refused.
		tapLink("guideathand://goto_languageselector");
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is kept so it can be put back after the offline check; null
		// makes getActiveNetworkInfo report no connection.
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// place2 is the selector entry whose content the later assertions show to be Hungarian;
		// that content is not on the device yet.
		device.tap(R.select_language.place2);
		// Device.texts flattens the dialog's view tree into lines, so the expected string carries
		// the layout's indentation and the button label.
		assertEquals("\n  The content of this language is not downloaded yet. Please connect to the internet.\n  Close",
				Device.texts(device.dialog().getWindow().getDecorView()));
		// The neutral button only closes the dialog; the selector with its Cancel stays open.
		device.tapDialog(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(screen(), screen().contains("Cancel"));

		shadowOf(connectivity).setActiveNetworkInfo(online);
		device.tap(R.select_language.place2);
		assertTrue(screen(), device.settle() instanceof MainActivity);
		// The download screen could not be cancelled: the texts had already changed.
		DownloadActivity download = lastOpened(DownloadActivity.class);
		// lastOpened reaches the download screen even though it has already finished. Its cancel
		// button was hidden because the texts had already been switched by then.
		assertEquals(View.GONE, download.findViewById(R.download.cancel_button).getVisibility());
		assertTrue(screen(), screen().contains("index_hu.html") && screen().contains("Ízelítő"));
		PersistentStore store = GuideAtHandApplication.getInstance().getService(PersistentStore.class);
		assertEquals("hu", store.get("default_language2"));
		// The stored version must equal the stub content's version file for hu, trimmed of its
		// line end; the key pairs 6 and hu as the stub path does.
		assertEquals(new String(Files.readAllBytes(Paths.get("stubs/content/6-pois/hu/version")), "UTF-8").trim(),
				store.get("current_version_6_hu"));
		// Place 1001 now comes with its Hungarian title, so the place data was reloaded too, not
		// only the screen texts.
		assertEquals("Tihanyi Apátság", GuideAtHandApplication.getInstance().getService(PoiManager.class).getExtraPoiById(1001).getTitle());
	}
}
