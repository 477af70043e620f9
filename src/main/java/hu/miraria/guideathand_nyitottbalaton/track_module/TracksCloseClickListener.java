package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.view.View;

/**
 * Close button on the tracks list; it does the same as back.
 */
final class TracksCloseClickListener implements View.OnClickListener {
    final TracksActivity tracksActivity;

    TracksCloseClickListener(TracksActivity activity) {
        this.tracksActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        TracksActivity.goBack(this.tracksActivity);
    }
}
