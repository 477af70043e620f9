/*
 * Worker-thread body of the delete-all flow: it calls deleteTrack on the shared TrackRecorder with
 * its current trackId, then posts DeleteAllTracksDoneRunnable through the handler. That runnable
 * dismisses the dialog and clears the map on the handler's thread.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

final class DeleteAllTracksRunnable implements Runnable {
    private final Activity activity;
    final DeleteAllTracksListener clickListener;
    private final ProgressDialog dialog;
    private final Handler handler;
    private final DoneCallback callback;

    DeleteAllTracksRunnable(DeleteAllTracksListener clickListener, Handler handler, ProgressDialog dialog, Activity activity, DoneCallback callback) {
        this.clickListener = clickListener;
        this.handler = handler;
        this.dialog = dialog;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Passing true is the only difference from DeleteTrackRunnable, which passes false for the
        // same trackId.
        this.clickListener.panel.deleteTrack(this.clickListener.panel.trackId, true);
        this.handler.post(new DeleteAllTracksDoneRunnable(this, this.dialog, this.activity, this.callback));
    }
}
