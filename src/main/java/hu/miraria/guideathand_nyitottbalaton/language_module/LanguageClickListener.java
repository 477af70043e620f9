/*
 * Handles a tap on one language button of the selection screen. If the screen was opened to change
 * language and the HTTP service is unreachable, the five per-language content files for the key
 * must all exist locally. If any is missing, a warning dialog is shown and nothing changes.
 * Otherwise the new texts are loaded, the POI cache is cleared and extra POIs are reloaded, and
 * the download flow toward MainActivity is launched with lang and event parameters. Outside change
 * mode, the key is handed to SelectLanguageActivity.runStartupFlow.
 */
package hu.miraria.guideathand_nyitottbalaton.language_module;

import android.app.AlertDialog;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.MainActivity;
import hu.miraria.guideathand_nyitottbalaton.download_module.DownloadActivity;
import hu.miraria.guideathand_nyitottbalaton.download_module.fetch.HttpService;
import hu.miraria.guideathand_nyitottbalaton.poi_module.PoiManager;

import java.util.HashMap;

final class LanguageClickListener implements View.OnClickListener {
    private final Language language;
    LanguageClickListener(
            SelectLanguageActivity activity, HttpService checker,
            Language language,
            LanguageManager languageManager,
            PoiManager poiManager) {
        this.activity = activity;
        this.checker = checker;
        this.language = language;
        this.languageManager = languageManager;
        this.poiManager = poiManager;
    }
    final SelectLanguageActivity activity;
    private final HttpService checker;
    private final LanguageManager languageManager;
    private final PoiManager poiManager;
    @Override
    public final void onClick(View arg0) {
        // changingLanguage is set only in SelectLanguageActivity.onSetup, from the presence of the
        // change_language intent extra.
        if (activity.changingLanguage) {                    
            if (!checker.isReachable()) {
                boolean hasLangApp = true;
                String lang = language.getKey();
                // The && chain stops checking at the first missing file; e.g. for key en, a
                // missing help_en.gh leaves tourdata_en.gh unchecked and hasLangApp false.
                hasLangApp = hasLangApp && SelectLanguageActivity.hasLanguageFile("categories", lang);
                hasLangApp = hasLangApp && SelectLanguageActivity.hasLanguageFile("extra_pois", lang);
                hasLangApp = hasLangApp && SelectLanguageActivity.hasLanguageFile("foretastes", lang);
                hasLangApp = hasLangApp && SelectLanguageActivity.hasLanguageFile("help", lang);
                hasLangApp = hasLangApp && SelectLanguageActivity.hasLanguageFile("tourdata", lang);
                if (!hasLangApp) {
                    new AlertDialog.Builder(activity)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(languageManager.getText("LanguageChangeWarning"))
                    .setNeutralButton(languageManager.getText("Close"), null)
                    .show();
                    return;
                }
            }

            // Texts are loaded first, which also sets the current language that
            // LanguageManager.resolveFile uses.
            activity.application.getService(LanguageManager.class).loadTexts(language.getKey());
            poiManager.clearCache();
            poiManager.loadExtraPois();    


            HashMap<String, String> params = new HashMap<String, String>();
            params.put("lang", language.getKey());
            params.put("event", "language_change");
            // On a false return only a plain alert is shown; by then the texts and POI data have
            // already been switched to the new language.
            if (!DownloadActivity.launchWithUpdates(activity, MainActivity.class, params, null, false, 2, true)) {
                new AlertDialog.Builder(activity)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage("Cannot download updates!")                            
                .setPositiveButton("OK", null).show();
            }

        } else {                    
            SelectLanguageActivity.runStartupFlow(activity, language.getKey());
        }
    }    
}
