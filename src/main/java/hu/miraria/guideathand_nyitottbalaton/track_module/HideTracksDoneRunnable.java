/*
 * Completes the hide path on the UI thread, posted by the hide runnable once the store has been
 * updated. It reloads the list from the store, closes the tracks popup and dismisses the progress
 * dialog opened by the click.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.app.ProgressDialog;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.R;

final class HideTracksDoneRunnable implements Runnable {
    private final TrackRecorder trackStore;
    private final ProgressDialog dialog;

    /**
     * Chain back to the tracks activity: this runnable, then its hide click listener.
     */
    final HideTracksRunnable parent;

    HideTracksDoneRunnable(HideTracksRunnable parent, TrackRecorder trackStore, ProgressDialog dialog) {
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
