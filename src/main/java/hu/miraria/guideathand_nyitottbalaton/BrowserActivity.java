package hu.miraria.guideathand_nyitottbalaton;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.poi_module.LocalStore;
import hu.miraria.guideathand_nyitottbalaton.utils.HeaderButtons;

public class BrowserActivity extends GAHActivity {

	boolean catchUrls = false;
	String schema = null;

	@Override
	protected final void onSetup() {
		setContentView(R.layout.browser);
		HeaderButtons.showBackButton(this);
		
		final Intent intent = getIntent();
		// Only the presence of the extra counts; its value is never read.
		if(intent.hasExtra("catch_urls")) catchUrls = true;
		WebView webView = (WebView)findViewById(R.browser.webview);
		
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(true);
		// Only the app's own local pages get the local store; BrowserWebViewClient takes it away
		// from a page outside the app that a link leads to.
		if (intent.getExtras().getString("url").startsWith("file://"))
			webView.addJavascriptInterface(new LocalStore(GuideAtHandApplication.getInstance()), "ghLocalStore");

		webView.setInitialScale(1);
		webView.requestFocus(View.FOCUS_DOWN);
		
		String url = intent.getExtras().getString("url");
		// For example, "page.html?id=3" loads as "page.html?id=3&device=android", and "page.html"
		// loads as "page.html?device=android".
		if(url.indexOf("?")>=0) {
			webView.loadUrl(url+"&device=android");
		} else {
			webView.loadUrl(url+"?device=android");
		}
		
		// When the extra is absent, schema stays null.
		if(intent.hasExtra("schema")) {
			schema = intent.getExtras().getString("schema");
		}
		webView.setWebViewClient(new BrowserWebViewClient(this));
	}


	

}
