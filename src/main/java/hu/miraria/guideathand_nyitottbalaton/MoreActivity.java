/*
 * "More" tab: shows a localized more_<lang>.html in a WebView and tells the page whether maps are
 * in offline mode. Back and reload both just finish the activity.
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.app.Activity;
import android.webkit.WebView;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.utils.HeaderButtons;
import hu.miraria.guideathand_nyitottbalaton.utils.MenuBarHelper;
import hu.miraria.guideathand_nyitottbalaton.utils.WebViewSetup;

import java.util.Map;

public class MoreActivity extends GAHActivity {
	private boolean offlineMap;

	@Override
	public final void onReload() {
		finish();
	}
	
	@Override
	public final void refresh() {
		finish();
	}
	
	@Override
	protected final void onSetup() {
		setContentView(R.layout.more);
		MenuBarHelper.setupTabBar(this, 5);

		GuideAtHandApplication application = (GuideAtHandApplication) getApplication();
		LanguageManager languageManager = application.getService(LanguageManager.class);

		Map<String, String> system = GuideAtHandApplication.getInstance().getSettings().stringSettings;
		// Only the presence of the "disable_tabbar" key matters, not its value.
		if (system.containsKey("disable_tabbar"))
			HeaderButtons.showBackButton((Activity) this);
		
		PersistentStore ps = application.getService(PersistentStore.class);
		Boolean storedOffline = (Boolean) ps.get("map_offline");
		// A missing "map_offline" counts as offline, the same default MapsActivity uses.
		if (storedOffline == null)
			offlineMap = true;
		else
			offlineMap = storedOffline;

		String path = MapAssets.resolveScreenPath("more_" + languageManager.getCurrentLanguage() + ".html");

		final WebView wv_panel = (WebView) findViewById(R.more.wv_panel);
		WebViewSetup.configureWebView(wv_panel, this);
		// E.g. language "en" in offline mode loads more_en.html?device=android&map=offline.
		wv_panel.loadUrl("file://" + path + "?device=android&map=" + (offlineMap ? "offline" : "online"));
	}
}
