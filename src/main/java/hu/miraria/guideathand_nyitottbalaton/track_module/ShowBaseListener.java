/*
 * Click handler that switches the track popup back to its base view by hiding container_more and
 * showing container_base; ShowMoreListener does the reverse, so after either click one container
 * is visible and the other gone.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.app.Activity;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.R;

final class ShowBaseListener implements View.OnClickListener {
    private final Activity activity;
    final TrackRecorder panel;

    ShowBaseListener(TrackRecorder panel, Activity activity) {
        this.panel = panel;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.findViewById(R.track_popup.container_more).setVisibility(View.GONE);
        this.activity.findViewById(R.track_popup.container_base).setVisibility(View.VISIBLE);
    }
}
