/*
 * Click handler that starts the single-track delete flow away from the UI thread. It ends the
 * current track, shows a progress dialog with the localized Delete text plus an ellipsis, and
 * starts a worker thread running DeleteTrackRunnable.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;

final class DeleteTrackListener implements View.OnClickListener {
    private final Activity activity;
    final TrackRecorder panel;
    private final LanguageManager strings;
    private final DoneCallback callback;

    DeleteTrackListener(TrackRecorder panel, Activity activity, LanguageManager strings, DoneCallback callback) {
        this.panel = panel;
        this.activity = activity;
        this.strings = strings;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        this.panel.endTrack(this.activity);
        ProgressDialog progress = new ProgressDialog(this.activity);
        progress.setMessage(new StringBuilder(String.valueOf(this.strings.getText("Delete"))).append(" ...").toString());
        progress.show();
        // The Handler is created on the click's thread, so the worker's later post runs its
        // finishing step back on that thread.
        new Thread(new DeleteTrackRunnable(this, new Handler(), progress, this.activity, this.callback)).start();
    }
}
