/*
 * Timer task scheduled by StartTimerCallback; since it runs on the timer thread, it hands
 * HidePanelsRunnable to runOnUiThread so the panel views are touched only on the UI thread.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.app.Activity;

import java.util.TimerTask;

final class ShowPanelTimerTask extends TimerTask {
    private final Activity activity;
    final StartTimerCallback starter;

    ShowPanelTimerTask(StartTimerCallback starter, Activity activity) {
        this.starter = starter;
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.runOnUiThread(new HidePanelsRunnable(this, this.activity));
    }
}
