/*
 * Click handler on the start panel that starts a track with the start value fixed at construction.
 * It then hides the start panel and cancels the refresh timer so the pending ShowPanelTimerTask
 * cannot fire.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.app.Activity;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.R;

final class StartTrackListener implements View.OnClickListener {
    private final Activity activity;
    final TrackRecorder panel;
    /**
     * Passed unchanged to startTrack on every click.
     */
    private final int start;

    StartTrackListener(TrackRecorder panel, Activity activity, int start) {
        this.panel = panel;
        this.activity = activity;
        this.start = start;
    }

    @Override
    public final void onClick(View v) {
        this.panel.startTrack(this.activity, this.start);
        this.activity.findViewById(R.track_panel.start_panel).setVisibility(View.GONE);
        TrackRecorder.cancelRefreshTimer(this.panel);
    }
}
