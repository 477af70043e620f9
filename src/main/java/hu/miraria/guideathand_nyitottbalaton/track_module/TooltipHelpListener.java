/*
 * Click handler that shows the help tooltip through ToolTipUtil with a null callback, so unlike
 * the camera and track tooltips no callback is handed over.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.app.Activity;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.map_module.ToolTipUtil;

final class TooltipHelpListener implements View.OnClickListener {
    private final Activity activity;
    final TrackRecorder panel;

    TooltipHelpListener(TrackRecorder panel, Activity activity) {
        this.panel = panel;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ToolTipUtil.show(this.activity, ToolTipUtil.ToolTipType.TOOL_TIP_HELP, null);
    }
}
