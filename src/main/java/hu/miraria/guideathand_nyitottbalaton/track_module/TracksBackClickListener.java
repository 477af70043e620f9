package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.view.View;

/**
 * Back button on the tracks list; goes back through TracksActivity.goBack.
 */
final class TracksBackClickListener implements View.OnClickListener {
    final TracksActivity tracksActivity;

    TracksBackClickListener(TracksActivity activity) {
        this.tracksActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        TracksActivity.goBack(this.tracksActivity);
    }
}
