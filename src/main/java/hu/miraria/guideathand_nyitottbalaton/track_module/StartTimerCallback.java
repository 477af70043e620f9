/*
 * Callback that restarts the panel auto-hide timer. It cancels any refresh timer already on the
 * TrackRecorder, stores a new Timer there and schedules one ShowPanelTimerTask for 5000 ms later.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.app.Activity;

import java.util.Timer;

import hu.miraria.guideathand_nyitottbalaton.map_module.Callback;

final class StartTimerCallback implements Callback {
    private final Activity activity;
    final StartPanelClickListener clickListener;

    StartTimerCallback(StartPanelClickListener clickListener, Activity activity) {
        this.clickListener = clickListener;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Cancelling before replacing the field keeps an earlier timer from also firing once it is
        // overwritten.
        TrackRecorder.cancelRefreshTimer(this.clickListener.panel);
        this.clickListener.panel.refreshTimer = new Timer();
        this.clickListener.panel.refreshTimer.schedule(new ShowPanelTimerTask(this, this.activity), 5000);
    }
}
