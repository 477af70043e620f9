/*
 * Record button handler that starts or stops recording depending on whether the activity holds a
 * recorder. Starting locks the seek bar and the up/down controls, resets blinkOn, stamps
 * createDate and starts a Timer driving RecordTimerTask. Stopping calls stopRecording and then
 * re-enables those controls.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module;

import android.view.View;
import android.widget.SeekBar;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;

import java.util.Date;
import java.util.Timer;

final class RecordToggleListener implements View.OnClickListener {
    final CreatePoiActivity activity;
    private final GuideAtHandApplication application;

    RecordToggleListener(CreatePoiActivity activity, GuideAtHandApplication application) {
        this.activity = activity;
        this.application = application;
    }

    @Override
    public final void onClick(View v) {
        if (this.activity.recorder == null) {
            this.activity.startRecording();
            System.out.println("RECORDING STARTED");
            ((SeekBar) this.activity.findViewById(R.audio_control.seek_bar)).setEnabled(false);
            this.activity.audioControl.setUpDownEnabled(false);
            // blinkOn starts false so that the first tick turns it on and shows the red icon with
            // the elapsed time.
            this.activity.blinkOn = false;
            // createDate is set before the timer starts, because the first tick at delay 0 reads
            // it.
            this.activity.createDate = new Date();
            this.activity.timer = new Timer();
            // With a delay of 0 and a period of 200 ms, the first tick runs at once and then one
            // runs every 200 ms for as long as this Timer runs.
            this.activity.timer.schedule(new RecordTimerTask(this, this.application), 0, 200);
            return;
        }
        // A non-null recorder means a recording is in progress, so this press ends it.
        this.activity.stopRecording();
        System.out.println("RECORDING ENDED");
        ((SeekBar) this.activity.findViewById(R.audio_control.seek_bar)).setEnabled(true);
        this.activity.audioControl.setUpDownEnabled(true);
    }
}
