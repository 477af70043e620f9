/*
 * Discover tab. It shows a per-language HTML page from the screen-asset path in a configured
 * WebView, with the tab bar set to index 3. Both reload and refresh simply close the screen.
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.webkit.WebView;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.utils.MenuBarHelper;
import hu.miraria.guideathand_nyitottbalaton.utils.WebViewSetup;

public class ExploreActivity extends GAHActivity {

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
		setContentView(R.layout.explore_activity);
		MenuBarHelper.setupTabBar(this, 3);
		
		// The page name is discover_ plus the language code, so "en" gives discover_en.html.
		String posterPath = MapAssets.resolveScreenPath("discover_" + ((GuideAtHandApplication)getApplication()).getService(LanguageManager.class).getCurrentLanguage() + ".html");
		
		WebView webView = (WebView) findViewById(R.explore_activity.wv_panel);
		WebViewSetup.configureWebView(webView, this);
		webView.loadUrl("file://" + posterPath);
	}

}
