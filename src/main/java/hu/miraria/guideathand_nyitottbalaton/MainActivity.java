/*
 * Main tab screen. onPrepare offers an app update when the launching intent carries a newer
 * version code. onSetup saves the current language and starts POI loading and push registration.
 * onLoadContent shows a localized HTML page in a WebView. Back finishes and frees the whole
 * application, and pausing swaps in the placeholder layout.
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Log;
import android.webkit.WebView;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.notify.C2dmRegistrar;
import hu.miraria.guideathand_nyitottbalaton.poi_module.PoiManager;
import hu.miraria.guideathand_nyitottbalaton.utils.MenuBarHelper;
import hu.miraria.guideathand_nyitottbalaton.utils.WebViewSetup;

import java.io.File;

public class MainActivity extends GAHActivity {
	public static boolean webLoaded = false;

	@Override
	public final void onSetup() {
		webLoaded = true;
		
		GuideAtHandApplication application = (GuideAtHandApplication) getApplication();
		LanguageManager languageManager = application.getService(LanguageManager.class);
		PersistentStore ps = application.getService(PersistentStore.class);
		
		// The language is saved under "default_language2" only when one is selected, so a null
		// never overwrites an earlier value.
		if (languageManager.getCurrentLanguage() != null)
			ps.put("default_language2", languageManager.getCurrentLanguage());

		PoiManager poiManager = application.getService(PoiManager.class);
		poiManager.loadExtraPois();
		poiManager.loadCategories();
		
		C2dmRegistrar c2dmRegistrar = application.getService(C2dmRegistrar.class);
		c2dmRegistrar.register();
	}

	@Override
	protected final void onLoadContent() {
		super.onLoadContent();
		
		setContentView(R.layout.main);

		GuideAtHandApplication application = (GuideAtHandApplication) getApplication();
		LanguageManager languageManager = application.getService(LanguageManager.class);

		MenuBarHelper.setupTabBar(this, 1);

		String path = MapAssets.resolveScreenPath("index_" + languageManager.getCurrentLanguage() + ".html");
		// Tries index_<lang>.html first and falls back to tabla_<lang>.html without checking that
		// the fallback exists; e.g. "en" tries index_en.html first.
		if (!new File(path).exists())
			path = MapAssets.resolveScreenPath("tabla_" + languageManager.getCurrentLanguage() + ".html");

		WebView wv_panel = (WebView) findViewById(R.main.wv_panel);
		WebViewSetup.configureWebView(wv_panel, this);
		wv_panel.loadUrl("file://" + path + "?device=android");
	}

	@Override
	public final void onReload() {
	}

	@Override
	protected final void onPrepare() {
		LanguageManager languageManager = GuideAtHandApplication.getInstance().getService(LanguageManager.class);
		
		Intent intent = getIntent();
		if (intent.hasExtra("android_version")) {
			// The launching intent can carry the newest version code. For example, 42 against an
			// installed 40 shows the dialog, while an equal or lower code shows nothing.
			int version = intent.getExtras().getInt("android_version");
			try {
				PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

				if (version > pInfo.versionCode) {
					// Not cancelable, so the user must pick a button; "No" has no listener and
					// only closes the dialog.
					new AlertDialog.Builder(this).setCancelable(false).setIcon(android.R.drawable.ic_dialog_alert).setMessage(languageManager.getText("AppUpdateAvailable"))
							.setPositiveButton(languageManager.getText("AppUpdateYes"), new RateAppListener(this))
							.setNegativeButton(languageManager.getText("AppUpdateNo"), null).show();
				}
			} catch (Exception e) {
				Log.e("android version", "Cannot get android version!", e);
			}
		}
	}

	@Override
	public final void refresh() {
		// Unlike the base refresh, this also frees the application after finishing.
		finish();
		((GuideAtHandApplication) getApplication()).free();
	}

	@Override
	protected void onPause() {
		// The main layout, including its WebView, is replaced by the placeholder layout before the
		// pause is passed on.
		setContentView(R.layout.transient_layout);
		super.onPause();
	}
}
