package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.app.ProgressDialog;
import android.os.Handler;

// Delete the tracks in the background
final class DeleteTracksRunnable implements Runnable {
    private final TrackRecorder trackStore;
    private final Handler handler;
    private final ProgressDialog dialog;

    final TracksDeleteClickListener parent;

    DeleteTracksRunnable(TracksDeleteClickListener parent, TrackRecorder trackStore, Handler handler, ProgressDialog dialog) {
        this.parent = parent;
        this.trackStore = trackStore;
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // The true flag selects deletion; the hide path passes false to the same call.
        trackStore.deleteTrack(parent.activity.count, true);

        // Anything that modifies the UI should be executed in the main (UI) thread
        handler.post(new DeleteTracksDoneRunnable(this, trackStore, dialog));
    }
}
