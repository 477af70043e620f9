/*
 * UI-thread step of the rec icon blink, posted by RecBlinkTask. It shows rec2 when the
 * TrackRecorder's timerStarted and recording flags are both true, and rec1 otherwise. It then
 * flips timerStarted, so successive runs alternate the icon; any exception is logged, not
 * rethrown.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.app.Activity;
import android.util.Log;
import android.widget.ImageView;

import hu.miraria.guideathand_nyitottbalaton.R;

final class RecBlinkRunnable implements Runnable {
    private final Activity activity;
    final RecBlinkTask timerTask;

    RecBlinkRunnable(RecBlinkTask timerTask, Activity activity) {
        this.timerTask = timerTask;
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            if (this.timerTask.panel.timerStarted && this.timerTask.panel.recording) {
                ((ImageView) this.activity.findViewById(R.track_panel.rec)).setImageResource(R.drawable.rec2);
            } else {
                ((ImageView) this.activity.findViewById(R.track_panel.rec)).setImageResource(R.drawable.rec1);
            }
            this.activity.findViewById(R.track_panel.rec).invalidate();
            // Example: recording true and timerStarted true shows rec2 and sets it false, and the
            // next run shows rec1 and sets it true; while not recording every run shows rec1.
            this.timerTask.panel.timerStarted = !this.timerTask.panel.timerStarted;
        } catch (Exception e) {
            Log.e(TrackRecorder.class.getName(), "Cannot set rec state!", e);
        }
    }
}
