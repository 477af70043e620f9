/*
 * Timer task scheduled every 200 ms while recording. It runs on the Timer's thread, so it only
 * flips the activity's blinkOn flag and hands all view work to the UI thread.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;

import java.util.TimerTask;

final class RecordTimerTask extends TimerTask {
    final RecordToggleListener listener;
    private final GuideAtHandApplication application;

    RecordTimerTask(RecordToggleListener listener, GuideAtHandApplication application) {
        this.listener = listener;
        this.application = application;
    }

    @Override
    public final void run() {
        // alternate between updating the progress and resetting the record icon, so it blinks
        this.listener.activity.blinkOn = !this.listener.activity.blinkOn;
        // The first tick turns blinkOn from false to true, so the red icon and elapsed time show
        // first. The icon then changes every 200 ms, a full blink takes 400 ms, and the time and
        // progress refresh only on the on ticks.
        if (this.listener.activity.blinkOn) {
            this.listener.activity.runOnUiThread(new TimerUpdateRunnable(this, this.application));
        } else {
            this.listener.activity.runOnUiThread(new RecordButtonResetRunnable(this));
        }
    }
}
