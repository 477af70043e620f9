/*
 * Builds the settings screen: it fills each label with text from the language service and connects
 * the three entries to their listeners. The change-language and unlock entries just open other
 * screens. The update entry gets both the language and the download services, because it checks
 * for updates on tap and reports the result in the current language.
 */
package hu.miraria.guideathand_nyitottbalaton.settings_module;

import android.app.Activity;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.GAHActivity;
import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.download_module.Downloader;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.utils.HeaderButtons;

/**
 * Settings for the application
 */
public class SettingsActivity extends GAHActivity {

    @Override
    protected final void onSetup() {
        setContentView(R.layout.settings);

        GuideAtHandApplication application = (GuideAtHandApplication) this.getApplication();

        // Both services come from the application's own registry, so the cast above needs the app
        // to run as GuideAtHandApplication.
        LanguageManager languageService = application.getService(LanguageManager.class);
        Downloader downloadService = application.getService(Downloader.class);

        HeaderButtons.showBackButton((Activity) this);

        ((TextView) findViewById(R.settings.settings)).setText(languageService.getText("Settings"));

        ((TextView) findViewById(R.settings.change_language)).setText(languageService.getText("SelectLanguage"));
        findViewById(R.settings.change_language).setOnClickListener(new ChangeLanguageClickListener(this));

        ((TextView) findViewById(R.settings.unlock)).setText(languageService.getText("Unlock"));
        findViewById(R.settings.unlock).setOnClickListener(new UnlockClickListener(this));

        ((TextView) findViewById(R.settings.update)).setText(languageService.getText("UpdateManager"));
        findViewById(R.settings.update).setOnClickListener(new UpdateCheckClickListener(this, languageService, downloadService));
    }
}
