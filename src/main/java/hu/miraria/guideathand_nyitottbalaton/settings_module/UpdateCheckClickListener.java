/*
 * Runs when the update entry in settings is tapped. It asks the download service for update info
 * in the current language. It then either shows a "no updates" dialog or opens UpdateActivity with
 * the returned file lines. The fetch runs directly inside onClick, and its result decides which
 * branch is taken.
 */
package hu.miraria.guideathand_nyitottbalaton.settings_module;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.download_module.DownloadActivity;
import hu.miraria.guideathand_nyitottbalaton.download_module.Downloader;
import hu.miraria.guideathand_nyitottbalaton.download_module.UpdateResult;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;

import java.util.HashMap;

final class UpdateCheckClickListener implements View.OnClickListener {
    private final LanguageManager languageService;
    private final Downloader downloadService;

    final SettingsActivity activity;

    UpdateCheckClickListener(SettingsActivity settingsActivity, LanguageManager languageService, Downloader downloadService) {
        this.languageService = languageService;
        this.downloadService = downloadService;
        this.activity = settingsActivity;
    }

    @Override
    public final void onClick(View view) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("event", "update_screen");
        parameters.put("lang", languageService.getCurrentLanguage());

        // Starts from a newly constructed result, so if the fetch throws, the code below still has
        // an object to read; the error is only logged.
        UpdateResult updateResult = new UpdateResult();
        try {
            updateResult = downloadService.fetchUpdateInfo(parameters);
        } catch (Exception e) {
            Log.e(DownloadActivity.class.getName(), "Cannot download update list!", e);
        }
        // An empty file list means there is nothing to update; the dialog's OK button has no
        // listener, so pressing it just closes the dialog.
        if (updateResult.files.length == 0) {
            new AlertDialog.Builder(activity)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(languageService.getText("NoUpdates"))
                .setNeutralButton(languageService.getText("OK"), null)
                .show();
        } else {
            Intent intent = new Intent(activity, UpdateActivity.class);
            intent.putExtra("lines", updateResult.files);
            // The "update_screen" event makes UpdateActivity show the back button instead of the
            // cancel button.
            intent.putExtra("event", "update_screen");
            activity.startActivity(intent);
        }
    }
}
