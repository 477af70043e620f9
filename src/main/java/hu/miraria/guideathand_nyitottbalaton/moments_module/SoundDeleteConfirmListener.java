/*
 * Positive-button handler of the sound-delete confirmation. It works on the activity reached
 * through the prompt's activity field.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module;

import android.content.DialogInterface;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.audio.AudioPlayer;

/**
 * On confirm it stops playback, records the file in tempFiles, resets the audio controls, and
 * clears the stored sound.
 */
final class SoundDeleteConfirmListener implements DialogInterface.OnClickListener {
    final SoundDeletePrompt prompt;
    private final GuideAtHandApplication application;

    SoundDeleteConfirmListener(SoundDeletePrompt prompt, GuideAtHandApplication application) {
        this.prompt = prompt;
        this.application = application;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // Shuts the AudioPlayer service down first, so the file is no longer playing when its name
        // is added to tempFiles.
        this.application.getService(AudioPlayer.class).shutdown();
        // The name is added before recordedFile is cleared. In the reverse order, null would be
        // added and the old file name would be lost.
        this.prompt.activity.tempFiles.add(this.prompt.activity.recordedFile);
        this.prompt.activity.findViewById(R.audio_control.play_pause_image).setBackgroundResource(R.drawable.audioplayer_record);
        this.prompt.activity.recordedFile = null;
        // Edit mode and setupAudioControls run after recordedFile is null, so the controls are
        // rebuilt for a moment without a recording.
        this.prompt.activity.setEditMode(true);
        this.prompt.activity.findViewById(R.audio_control.close_image).setBackgroundResource(R.drawable.delete_white_inactive);
        this.prompt.activity.setupAudioControls();
        // Passing null and 0 updates the existing PoiContext row, or inserts one if it is missing.
        // The sound is cleared while the description is kept.
        this.prompt.activity.momentStore.saveSound(this.prompt.activity.moment, null, 0.0f);
        dialog.cancel();
    }
}
