/*
 * Click handler for the pause button that toggles recording on the shared TrackRecorder according
 * to its recording flag. Pausing switches the label to the TrackResume text and the rec icon to
 * t_pause; resuming restores the TrackPause text and the rec2 icon. In both cases the restart
 * panel is hidden afterwards.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;

final class PauseToggleListener implements View.OnClickListener {
    private final Activity activity;
    final TrackRecorder panel;
    private final LanguageManager strings;

    PauseToggleListener(TrackRecorder panel, Activity activity, LanguageManager strings) {
        this.panel = panel;
        this.activity = activity;
        this.strings = strings;
    }

    @Override
    public final void onClick(View v) {
        // The flag is read before either call, so the branch follows the recording state at the
        // moment of the click.
        if (this.panel.recording) {
            TrackRecorder.pauseRecording(this.panel, this.activity);
            ((TextView) this.activity.findViewById(R.track_panel.track_pause)).setText(this.strings.getText("TrackResume"));
            ((ImageView) this.activity.findViewById(R.track_panel.rec)).setImageResource(R.drawable.t_pause);
        } else {
            TrackRecorder.resumeRecording(this.panel, this.activity);
            ((TextView) this.activity.findViewById(R.track_panel.track_pause)).setText(this.strings.getText("TrackPause"));
            ((ImageView) this.activity.findViewById(R.track_panel.rec)).setImageResource(R.drawable.rec2);
        }
        // Runs after either branch, so the restart panel closes whether recording was just paused
        // or resumed.
        this.activity.findViewById(R.track_panel.restart_panel).setVisibility(View.GONE);
    }
}
