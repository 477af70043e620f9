package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * UI-thread step after a single delete: closes the progress dialog and popup and clears the track
 * layer.
 */
final class DeleteTrackDoneRunnable implements Runnable {
    private final Activity activity;
    private final ProgressDialog dialog;
    final DeleteTrackRunnable deleteRunnable;
    private final DoneCallback callback;

    DeleteTrackDoneRunnable(DeleteTrackRunnable deleteRunnable, ProgressDialog dialog, Activity activity, DoneCallback callback) {
        this.deleteRunnable = deleteRunnable;
        this.dialog = dialog;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.dialog.dismiss();
        TrackRecorder.hideTrackPopup(this.activity);
        // Clearing the track layer drops the deleted track from the map.
        this.deleteRunnable.clickListener.panel.trackLayer.clear();
        // The callback is optional and runs last, after the views are updated.
        if (this.callback != null) {
            this.callback.onComplete();
        }
    }
}
