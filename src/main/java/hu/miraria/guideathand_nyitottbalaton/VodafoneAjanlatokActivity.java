package hu.miraria.guideathand_nyitottbalaton;

import android.app.Activity;
import android.webkit.WebView;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.utils.HeaderButtons;
import hu.miraria.guideathand_nyitottbalaton.utils.WebViewSetup;

public class VodafoneAjanlatokActivity extends GAHActivity {

    @Override
    protected final void onSetup() {
        setContentView(R.layout.vodafone_ajanlatok);

        // Adds the shared header back button to this screen.
        HeaderButtons.showBackButton((Activity) this);

        // Services
        GuideAtHandApplication application= (GuideAtHandApplication)getApplication();
        LanguageManager ls = application.getService(LanguageManager.class);

        String langCode = ls.getCurrentLanguage();
        String uri = MapAssets.resolveScreenPath("partner_" + langCode + ".html");

        WebView wv = (WebView)findViewById(R.more.wv_panel);
        // The WebView is configured before loadUrl, so its settings already apply to this first
        // load.
        WebViewSetup.configureWebView(wv, VodafoneAjanlatokActivity.this);
        wv.loadUrl("file://" + uri);

    }

}
