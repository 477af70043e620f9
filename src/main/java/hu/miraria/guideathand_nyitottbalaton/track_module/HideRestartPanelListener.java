/*
 * Click handler that hides only the restart panel; unlike HideStartPanelListener it makes no
 * cancelRefreshTimer call, so a scheduled auto-hide still fires.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.app.Activity;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.R;

final class HideRestartPanelListener implements View.OnClickListener {
    private final Activity activity;
    final TrackRecorder panel;

    HideRestartPanelListener(TrackRecorder panel, Activity activity) {
        this.panel = panel;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.findViewById(R.track_panel.restart_panel).setVisibility(View.GONE);
    }
}
