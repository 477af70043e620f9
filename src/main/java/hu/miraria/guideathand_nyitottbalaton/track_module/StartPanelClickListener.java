/*
 * Click handler for the track button that toggles the start panel. When the panel is not visible
 * it shows the track tooltip with StartTooltipCallback, which opens the matching panel, and
 * StartTimerCallback, which schedules auto-hiding. When it is visible it hides both panels and
 * cancels the timer.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.app.Activity;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.map_module.ToolTipUtil;

final class StartPanelClickListener implements View.OnClickListener {
    private final Activity activity;
    final TrackRecorder panel;

    StartPanelClickListener(TrackRecorder panel, Activity activity) {
        this.panel = panel;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // 0 is View.VISIBLE, so a panel that is GONE or INVISIBLE takes the show branch.
        if (this.activity.findViewById(R.track_panel.start_panel).getVisibility() != 0) {
            ToolTipUtil.show(this.activity, ToolTipUtil.ToolTipType.TOOL_TIP_TRACK, new StartTooltipCallback(this, this.activity), new StartTimerCallback(this, this.activity));
        } else {
            this.activity.findViewById(R.track_panel.start_panel).setVisibility(View.GONE);
            this.activity.findViewById(R.track_panel.restart_panel).setVisibility(View.GONE);
            TrackRecorder.cancelRefreshTimer(this.panel);
        }
    }
}
