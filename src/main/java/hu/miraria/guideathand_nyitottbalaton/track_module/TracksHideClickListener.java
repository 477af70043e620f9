/*
 * Same flow as deleting, but through HideTracksRunnable, which calls the store's deleteTrack with
 * false. The dialog shows the localized Delete text too and is dismissed by HideTracksDoneRunnable
 * after the list is reloaded.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;

final class TracksHideClickListener implements View.OnClickListener {
    private final TrackRecorder trackStore;
    private final LanguageManager language;

    final TracksActivity activity;

    TracksHideClickListener(TracksActivity activity, LanguageManager language, TrackRecorder trackStore) {
        this.activity = activity;
        this.language = language;
        this.trackStore = trackStore;
    }

    @Override
    public void onClick(View v) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(language.getText("Delete") + " ...");
        dialog.show();

        // A Handler made without arguments binds to this thread's looper, which lets the worker
        // thread post the UI update back here.
        Handler handler = new Handler();

        // Run the work off the UI thread
        new Thread(new HideTracksRunnable(this, trackStore, handler, dialog)).start();
    }
}
