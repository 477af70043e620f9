/*
 * Starts downloading the listed updates when the update button or its icon is tapped. It clears
 * the POI cache first, passes the current language and the event to DownloadActivity, and then
 * closes the update screen.
 */
package hu.miraria.guideathand_nyitottbalaton.settings_module;

import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.MainActivity;
import hu.miraria.guideathand_nyitottbalaton.MoreActivity;
import hu.miraria.guideathand_nyitottbalaton.download_module.DownloadActivity;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.poi_module.PoiManager;

import java.util.HashMap;

final class UpdateDownloadClickListener implements View.OnClickListener {
    final UpdateActivity activity;
    private final PoiManager poiService;
    private final LanguageManager languageService;
    private final String event;

    UpdateDownloadClickListener(UpdateActivity updateActivity, PoiManager poiService, LanguageManager languageService, String event) {
        this.activity = updateActivity;
        this.poiService = poiService;
        this.languageService = languageService;
        this.event = event;
    }

    @Override
    public final void onClick(View view) {
        poiService.clearCache();
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("lang", languageService.getCurrentLanguage());
        parameters.put("event", event);

        // The event decides where the download flow continues: "second_run" goes to MainActivity,
        // and any other value, such as "update_screen", goes to MoreActivity.
        if ("second_run".equals(event)) {
            DownloadActivity.launchWithUpdates(activity, MainActivity.class, parameters, null, false, 0, false);
        } else {
            DownloadActivity.launchWithUpdates(activity, MoreActivity.class, parameters, null, false, 0, false);
        }
        // Finishing here takes the update screen off the back stack once the download screen has
        // been launched.
        activity.finish();
    }
}
