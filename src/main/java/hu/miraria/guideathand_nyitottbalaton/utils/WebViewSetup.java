/*
 * Prepares a WebView for the app's HTML screens. It enables JavaScript, exposes a fresh LocalStore
 * under the name ghLocalStore, and installs GuideLinkWebViewClient for link routing and
 * JsDialogChromeClient for native alert and confirm dialogs. The language and HTTP services come
 * from the application singleton.
 */
package hu.miraria.guideathand_nyitottbalaton.utils;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.download_module.fetch.HttpService;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.poi_module.LocalStore;

public final class WebViewSetup {

    public static void configureWebView(WebView webView, Activity activity) {

        final WebSettings _wset = webView.getSettings();
        _wset.setJavaScriptEnabled(true);
        final LocalStore _localStore = new LocalStore(
                GuideAtHandApplication.getInstance());
        // The name must match the one GuideLinkWebViewClient removes when a link leaves for a
        // non-file page.
        webView.addJavascriptInterface(_localStore, "ghLocalStore");
        webView.setInitialScale(1);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        final LanguageManager _lang = GuideAtHandApplication.getInstance()
                .getService(LanguageManager.class);
        final HttpService _downloadService = GuideAtHandApplication
                .getInstance().getService(HttpService.class);

        webView.setWebViewClient(new GuideLinkWebViewClient(_downloadService,
                activity, _lang));

        WebChromeClient _client = new JsDialogChromeClient(webView);

        webView.setWebChromeClient(_client);

        // Passing true also clears the disk cache, so every configured WebView starts without
        // cached resources.
        webView.clearCache(true);
    }

}
