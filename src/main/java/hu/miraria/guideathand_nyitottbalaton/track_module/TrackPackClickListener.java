/*
 * Starts packing a track for upload, but only when the HTTP service reports the network reachable.
 * When it is not, an alert with the localized no-connection message and a Close button is shown
 * and nothing else happens; otherwise TrackPackActivity is opened with the track id.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.download_module.fetch.HttpService;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;

final class TrackPackClickListener implements android.view.View.OnClickListener {
    private final int trackId;
    private final LanguageManager language;

    final TrackActivity activity;
    private final GuideAtHandApplication app;

    TrackPackClickListener(TrackActivity activity, GuideAtHandApplication app, LanguageManager language, int trackId) {
        this.activity = activity;
        this.app = app;
        this.language = language;
        this.trackId = trackId;
    }

    @Override
    public void onClick(View v) {
        HttpService httpService = app.getService(HttpService.class);
        // The check runs on each click, so losing the connection after the screen opened is still
        // caught.
        if (!httpService.isReachable()) {
            // With a null listener the Close button only dismisses the dialog.
            new AlertDialog.Builder(activity)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(language.getText("FailedConnectToInternet"))
                    .setNeutralButton(language.getText("Close"), null)
                    .show();
        } else {
            Intent intentUpload = new Intent(activity, TrackPackActivity.class);
            intentUpload.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentUpload.putExtra("track_id", trackId);
            activity.startActivity(intentUpload);
        }
    }
}
