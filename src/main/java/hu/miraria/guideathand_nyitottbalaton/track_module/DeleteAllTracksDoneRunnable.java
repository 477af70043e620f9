package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * UI-thread step after deleting all tracks: closes the progress dialog and popup and clears the
 * track layer.
 */
final class DeleteAllTracksDoneRunnable implements Runnable {
    private final Activity activity;
    private final ProgressDialog dialog;
    final DeleteAllTracksRunnable deleteRunnable;
    private final DoneCallback callback;

    DeleteAllTracksDoneRunnable(DeleteAllTracksRunnable deleteRunnable, ProgressDialog dialog, Activity activity, DoneCallback callback) {
        this.deleteRunnable = deleteRunnable;
        this.dialog = dialog;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.dialog.dismiss();
        TrackRecorder.hideTrackPopup(this.activity);
        // Clearing the track layer drops the deleted tracks from the map.
        this.deleteRunnable.clickListener.panel.trackLayer.clear();
        // The callback is optional and runs last, after the views are updated.
        if (this.callback != null) {
            this.callback.onComplete();
        }
    }
}
