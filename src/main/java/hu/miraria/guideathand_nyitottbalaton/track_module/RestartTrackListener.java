/*
 * Click handler on the restart panel that hides that panel and asks the TrackRecorder to show its
 * finish dialog, passing null as the second argument where other flows pass a DoneCallback.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.app.Activity;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.R;

final class RestartTrackListener implements View.OnClickListener {
    private final Activity activity;
    final TrackRecorder panel;

    RestartTrackListener(TrackRecorder panel, Activity activity) {
        this.panel = panel;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.findViewById(R.track_panel.restart_panel).setVisibility(View.GONE);
        this.panel.showFinishDialog(this.activity, null);
    }
}
