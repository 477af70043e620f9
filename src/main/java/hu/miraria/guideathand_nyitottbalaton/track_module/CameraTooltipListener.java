/*
 * Click handler that shows the camera tooltip through ToolTipUtil and passes it a
 * CameraTooltipCallback built from this listener, so the callback can reach both the TrackRecorder
 * and the activity held here.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.app.Activity;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.map_module.ToolTipUtil;

final class CameraTooltipListener implements View.OnClickListener {
    final Activity activity;
    final TrackRecorder panel;

    CameraTooltipListener(TrackRecorder panel, Activity activity) {
        this.panel = panel;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ToolTipUtil.show(this.activity, ToolTipUtil.ToolTipType.TOOL_TIP_CAMERA, new CameraTooltipCallback(this));
    }
}
