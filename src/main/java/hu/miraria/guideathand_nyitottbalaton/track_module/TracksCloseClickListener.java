package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.view.View;

/**
 * Done button on the tracks list; it toggles the edit mode back, as delete does.
 */
final class TracksCloseClickListener implements View.OnClickListener {
    final TracksActivity tracksActivity;

    TracksCloseClickListener(TracksActivity activity) {
        this.tracksActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.tracksActivity.toggleEditMode();
    }
}
