/*
 * Once the recorded sound's length is known, the recorder is shut down and the screen is switched
 * to the player. The length is then saved with the moment and the activity is put into edit mode.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module;

import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.audio.AudioPlayer;
import hu.miraria.guideathand_nyitottbalaton.audio.DurationListener;
import hu.miraria.guideathand_nyitottbalaton.utils.FormatUtils;

final class RecordingCallback implements DurationListener {
    final CreatePoiActivity activity;
    private final AudioPlayer recorder;

    RecordingCallback(CreatePoiActivity createPoiActivity, AudioPlayer audioPlayer) {
        this.activity = createPoiActivity;
        this.recorder = audioPlayer;
    }

    @Override
    public final void onDurationKnown(int durationMs) {
        // Converts milliseconds to seconds as a float, so 2500 ms becomes 2.5 s, and fractions are
        // kept for both the label and the stored length.
        float durationSec = durationMs / 1000.0f;
        System.out.println("Hang hossza: " + durationSec + " s.");
        // The recorder is shut down before the player starts, so both are never active at once.
        this.recorder.shutdown();
        this.activity.findViewById(R.audio_control.play_pause_image).setBackgroundResource(R.drawable.audioplayer_play);
        ((TextView) this.activity.findViewById(R.audio_control.duration)).setText(FormatUtils.formatHoursMinutes(durationSec));
        // The play icon and the duration label are set first, so the player starts with its
        // controls showing the new recording.
        this.activity.startPlayer();
        // The sound is saved under the recording name without its ".3gp" suffix, together with its
        // length in seconds.
        this.activity.momentStore.saveSound(this.activity.moment, CreatePoiActivity.stripSuffix(this.activity.recordedFile, ".3gp"), durationSec);
        this.activity.setEditMode(true);
        // doneMode is a static flag on CreatePoiActivity; only when it is set does the close
        // control show the delete icon.
        if (CreatePoiActivity.doneMode) {
            this.activity.findViewById(R.audio_control.close_image).setBackgroundResource(R.drawable.delete_white);
        }
    }
}
