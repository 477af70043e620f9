/*
 * Callback passed to the track tooltip that opens one of the two track panels: the restart panel
 * when the TrackRecorder's trackOpen flag is set, otherwise the start panel.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.app.Activity;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.map_module.Callback;

final class StartTooltipCallback implements Callback {
    private final Activity activity;
    final StartPanelClickListener clickListener;

    StartTooltipCallback(StartPanelClickListener clickListener, Activity activity) {
        this.clickListener = clickListener;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Only one panel is made visible here; the other keeps whatever visibility it already had.
        if (this.clickListener.panel.trackOpen) {
            this.activity.findViewById(R.track_panel.restart_panel).setVisibility(View.VISIBLE);
        } else {
            this.activity.findViewById(R.track_panel.start_panel).setVisibility(View.VISIBLE);
        }
    }
}
