/*
 * UI-thread step of the recording blink. It shows the red record image, the time since recording
 * began, and a progress bar scaled so that 120 seconds maps to 100.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module;

import android.widget.SeekBar;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.utils.FormatUtils;

import java.util.Date;

final class TimerUpdateRunnable implements Runnable {
    final RecordTimerTask task;
    private final GuideAtHandApplication application;

    TimerUpdateRunnable(RecordTimerTask task, GuideAtHandApplication application) {
        this.task = task;
        this.application = application;
    }

    @Override
    public final void run() {
        // Elapsed seconds are measured from createDate, which RecordToggleListener sets just
        // before the timer starts; for example, 30000 ms gives 30.0. Progress is then (30 / 120) *
        // 100 = 25, and recordings past 120 s give values above 100.
        float dur = ((float) (new Date().getTime() - this.task.listener.activity.createDate.getTime())) / 1000.0f;
        this.task.listener.activity.findViewById(R.audio_control.play_pause_image).setBackgroundResource(R.drawable.audioplayer_record_red);
        ((TextView) this.task.listener.activity.findViewById(R.audio_control.position)).setText(FormatUtils.formatHoursMinutes(dur));
        // progress relative to a maximum recording length of 120 seconds
        ((SeekBar) this.task.listener.activity.findViewById(R.audio_control.seek_bar)).setProgress((int) ((((double) dur) / 120.0d) * 100.0d));
    }
}
