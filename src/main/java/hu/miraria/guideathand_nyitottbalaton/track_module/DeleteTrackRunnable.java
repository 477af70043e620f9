/*
 * Worker-thread body of the single delete: it calls deleteTrack on the shared TrackRecorder with
 * its current trackId, then posts DeleteTrackDoneRunnable through the handler, so dialog and map
 * updates run on the handler's thread.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

final class DeleteTrackRunnable implements Runnable {
    private final Activity activity;
    final DeleteTrackListener clickListener;
    private final ProgressDialog dialog;
    private final Handler handler;
    private final DoneCallback callback;

    DeleteTrackRunnable(DeleteTrackListener clickListener, Handler handler, ProgressDialog dialog, Activity activity, DoneCallback callback) {
        this.clickListener = clickListener;
        this.handler = handler;
        this.dialog = dialog;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Passing false here is what distinguishes it from the delete-all path, which passes true.
        this.clickListener.panel.deleteTrack(this.clickListener.panel.trackId, false);
        this.handler.post(new DeleteTrackDoneRunnable(this, this.dialog, this.activity, this.callback));
    }
}
