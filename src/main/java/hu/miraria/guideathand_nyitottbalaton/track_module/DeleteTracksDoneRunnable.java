/*
 * Finishes a track deletion on the UI thread after the background delete has run. It reloads the
 * adapter from the store, hides the tracks popup and dismisses the progress dialog that was shown
 * while deleting.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.app.ProgressDialog;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.R;

final class DeleteTracksDoneRunnable implements Runnable {
    private final TrackRecorder trackStore;
    private final ProgressDialog dialog;

    /**
     * Reaches the tracks activity through parent.parent: first this runnable's background
     * runnable, then the click listener that started the work.
     */
    final DeleteTracksRunnable parent;

    DeleteTracksDoneRunnable(DeleteTracksRunnable parent, TrackRecorder trackStore, ProgressDialog dialog) {
        this.parent = parent;
        this.trackStore = trackStore;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // Refresh list with the updated data
        parent.parent.activity.adapter.setTracks(trackStore.getTracks());

        // Hide the popup
        parent.parent.activity.findViewById(R.tracks.popup).setVisibility(View.GONE);

        // Unlock the UI
        dialog.dismiss();
    }
}
