/*
 * Shows a progress dialog on the tracks screen, then runs DeleteTracksRunnable on a new thread.
 * That runnable deletes in the store and posts DeleteTracksDoneRunnable, which refreshes the list
 * and dismisses this dialog.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;

// Starts deleting the tracks
final class TracksDeleteClickListener implements View.OnClickListener {
    private final TrackRecorder trackStore;
    private final LanguageManager language;

    final TracksActivity activity;

    TracksDeleteClickListener(TracksActivity activity, LanguageManager language, TrackRecorder trackStore) {
        this.activity = activity;
        this.language = language;
        this.trackStore = trackStore;
    }

    @Override
    public void onClick(View v) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(language.getText("Delete") + " ...");
        dialog.show();

        // Created here on the UI thread, so the done step posted to it later runs on that thread.
        Handler handler = new Handler();

        // Run the work off the UI thread
        new Thread(new DeleteTracksRunnable(this, trackStore, handler, dialog)).start();
    }
}
