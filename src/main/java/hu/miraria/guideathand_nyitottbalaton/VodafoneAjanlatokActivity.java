package hu.miraria.guideathand_nyitottbalaton;

import android.app.Activity;
import android.webkit.WebView;

import hu.miraria.guideathand_nyitottbalaton.application.AppConfig;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageService;
import hu.miraria.guideathand_nyitottbalaton.utils.HeaderButtons;
import hu.miraria.guideathand_nyitottbalaton.utils.WebViewSetup;

public class VodafoneAjanlatokActivity extends GAHActivity {

    @Override
    protected final void onSetup() {
        setContentView(R.layout.vodafone_ajanlatok);

        HeaderButtons.showBackButton((Activity) this);

        // Services
        GuideAtHandApplication application= (GuideAtHandApplication)getApplication();
        LanguageService ls = application.getService(LanguageService.class);

        String langCode = ls.getLanguage();
        String uri = AppConfig.getContentPath("partner_" + langCode + ".html");

        WebView wv = (WebView)findViewById(R.more.wv_panel);
        WebViewSetup.configureWebView(wv, VodafoneAjanlatokActivity.this);
        wv.loadUrl("file://" + uri);

    }

}
