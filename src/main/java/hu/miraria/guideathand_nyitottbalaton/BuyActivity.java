/*
 * Purchase screen for a tour. start() launches it with a tourId extra, and onSetup builds a
 * full-screen WebView that loads a purchase page whose query carries the device id, tour id,
 * current language and client set. Navigation inside the page goes through a BuyUrlClient, which
 * is given the license, HTTP and language services and the tour id.
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.download_module.fetch.HttpService;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.utils.AppLogger;
import hu.miraria.guideathand_nyitottbalaton.utils.LicenseManager;
import hu.miraria.guideathand_nyitottbalaton.utils.WebViewSetup;

public class BuyActivity extends GAHActivity {

	AppLogger logger = new AppLogger(getClass().getName());

	/**
	 * Puts the tourId extra that onSetup reads back, so every launch should go through here.
	 */
	public static void start(Activity caller, String tourId) {
		Intent intent = new Intent(caller, BuyActivity.class);
		intent.putExtra("tourId", tourId);
		caller.startActivity(intent);
	}

	@Override
	protected final void onSetup() {
		Intent intent = getIntent();
		String tourId = intent.getExtras().getString("tourId");
		
		GuideAtHandApplication gahApp = GuideAtHandApplication.getInstance();
		final LicenseManager licMgr = gahApp.getService(LicenseManager.class);
		GuideAtHandApplication app = (GuideAtHandApplication)getApplication();
		HttpService httpSvc = app.getService(HttpService.class);
		LanguageManager langMgr = app.getService(LanguageManager.class);

		WebView webView = new WebView(this);
		WebViewSetup.configureWebView(webView, this);
		setContentView(webView);
		// The client is attached before loadUrl, so even the first page load passes through it.
		webView.setWebViewClient(new BuyUrlClient(this, app, licMgr, tourId, httpSvc, langMgr));
		
		String protocol = "http://";
		// Query parameters, in order: phone_id (the license device id), walk_id (the tour id),
		// lang, set (MapAssets.clientId), then the fixed device_type=android and global=0.
		String buyURL = protocol + "buy.tours.example/gen.php?phone_id=" + licMgr.deviceId() + "&walk_id=" + tourId + "&lang=" + langMgr.getCurrentLanguage() + "&set=" + MapAssets.clientId + "&device_type=android&global=0";
		webView.loadUrl(buyURL);

		webView.requestFocus(View.FOCUS_DOWN);
	}



}
