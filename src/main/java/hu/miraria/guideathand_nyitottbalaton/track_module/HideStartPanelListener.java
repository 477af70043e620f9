/*
 * Click handler that hides the start panel and cancels the TrackRecorder's refresh timer.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.app.Activity;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.R;

final class HideStartPanelListener implements View.OnClickListener {
    private final Activity activity;
    final TrackRecorder panel;

    HideStartPanelListener(TrackRecorder panel, Activity activity) {
        this.panel = panel;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.findViewById(R.track_panel.start_panel).setVisibility(View.GONE);
        // Cancelling here keeps a pending ShowPanelTimerTask from running HidePanelsRunnable after
        // the panel is already closed.
        TrackRecorder.cancelRefreshTimer(this.panel);
    }
}
