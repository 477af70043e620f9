package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.view.View;

/**
 * Delete button on the tracks list; toggles the edit mode.
 */
final class TracksBackClickListener implements View.OnClickListener {
    final TracksActivity tracksActivity;

    TracksBackClickListener(TracksActivity activity) {
        this.tracksActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.tracksActivity.toggleEditMode();
    }
}
