/*
 * Timer task that does no view work itself; each run posts a RecBlinkRunnable to the handler, so
 * the icon change happens on the handler's thread instead of the timer thread.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.app.Activity;
import android.os.Handler;

import java.util.TimerTask;

final class RecBlinkTask extends TimerTask {
    private final Activity activity;
    final TrackRecorder panel;
    private final Handler handler;

    RecBlinkTask(TrackRecorder panel, Handler handler, Activity activity) {
        this.panel = panel;
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.handler.post(new RecBlinkRunnable(this, this.activity));
    }
}
