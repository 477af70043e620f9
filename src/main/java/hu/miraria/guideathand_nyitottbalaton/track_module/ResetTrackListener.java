/*
 * Click handler that calls TrackRecorder.markTrackOpen and then hides the track popup, with no
 * call to endTrack, saveTrack or deleteTrack, unlike the save and delete handlers.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.app.Activity;
import android.view.View;

final class ResetTrackListener implements View.OnClickListener {
    private final Activity activity;
    final TrackRecorder panel;

    ResetTrackListener(TrackRecorder panel, Activity activity) {
        this.panel = panel;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        TrackRecorder.markTrackOpen(this.panel);
        TrackRecorder.hideTrackPopup(this.activity);
    }
}
