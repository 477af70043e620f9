/*
 * Does the hide work on a background thread and then hands the UI update to the main thread. It
 * calls the store's deleteTrack with the activity's count and false, then posts a
 * HideTracksDoneRunnable through the handler.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.app.ProgressDialog;
import android.os.Handler;

final class HideTracksRunnable implements Runnable {
    private final TrackRecorder trackStore;
    private final Handler handler;
    private final ProgressDialog dialog;

    final TracksHideClickListener parent;

    HideTracksRunnable(TracksHideClickListener parent, TrackRecorder trackStore, Handler handler, ProgressDialog dialog) {
        this.parent = parent;
        this.trackStore = trackStore;
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // The false flag is the only difference from the delete path, which passes true.
        trackStore.deleteTrack(parent.activity.count, false);

        // Anything that modifies the UI should be executed in the main (UI) thread
        handler.post(new HideTracksDoneRunnable(this, trackStore, dialog));
    }
}
