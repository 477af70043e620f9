/*
 * UI-thread step run when the panel timer fires. It hides both the start and the restart panel. It
 * then cancels the refresh timer of the TrackRecorder reached through the timer task, its starter
 * and that starter's click listener.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.app.Activity;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.R;

final class HidePanelsRunnable implements Runnable {
    private final Activity activity;
    final ShowPanelTimerTask timerTask;

    HidePanelsRunnable(ShowPanelTimerTask timerTask, Activity activity) {
        this.timerTask = timerTask;
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.findViewById(R.track_panel.start_panel).setVisibility(View.GONE);
        this.activity.findViewById(R.track_panel.restart_panel).setVisibility(View.GONE);
        TrackRecorder.cancelRefreshTimer(this.timerTask.starter.clickListener.panel);
    }
}
