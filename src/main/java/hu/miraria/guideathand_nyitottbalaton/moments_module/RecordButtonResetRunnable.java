/*
 * UI-thread step of the recording blink that puts the plain record image back on the play/pause
 * control. RecordTimerTask posts it on every other tick.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module;

import hu.miraria.guideathand_nyitottbalaton.R;

final class RecordButtonResetRunnable implements Runnable {
    final RecordTimerTask task;

    RecordButtonResetRunnable(RecordTimerTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.listener.activity.findViewById(R.audio_control.play_pause_image).setBackgroundResource(R.drawable.audioplayer_record);
    }
}
