/*
 * Play/pause control for the recorded sound, driven by the activity's paused flag and the
 * AudioPlayer's player state. It handles three cases: a paused player resumes, an active player
 * pauses, and otherwise playback starts from the file and a completion callback is registered.
 * showPlaying gets false whenever playback starts or resumes, and true when it pauses.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.audio.AudioPlayer;
import hu.miraria.guideathand_nyitottbalaton.controller.ActionListener;

final class PlayPauseListener implements ActionListener {
    final CreatePoiActivity activity;
    private final AudioPlayer recorder;
    private final GuideAtHandApplication application;

    PlayPauseListener(CreatePoiActivity activity, AudioPlayer recorder, GuideAtHandApplication application) {
        this.activity = activity;
        this.recorder = recorder;
        this.application = application;
    }

    @Override
    public final void onAction() {
        if (this.activity.paused) {
            this.activity.paused = false;
            this.recorder.start();
            this.activity.audioControl.showPlaying(false);
        } else if (this.recorder.hasPlayer()) {
            this.activity.paused = true;
            this.recorder.pause();
            this.activity.audioControl.showPlaying(true);
        } else {
            // Fresh start: the session is marked dirty and momentsDir/recordedFile is played.
            // RecordingCompletionListener later clears paused and calls showPlaying(true).
            this.activity.paused = false;
            this.activity.sessionDirty = true;
            // The path is momentsDir, "/" and recordedFile.
            this.recorder.play(String.valueOf(this.application.getSettings().momentsDir) + "/" + this.activity.recordedFile, true);
            this.activity.audioControl.showPlaying(false);
            this.recorder.setCompletionCallback(new RecordingCompletionListener(this));
        }
    }
}
