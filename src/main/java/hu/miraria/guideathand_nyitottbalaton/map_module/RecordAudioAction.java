/*
 * Plays a recorded moment's audio from the moments directory. It switches the side panel to its
 * pause icon and registers RecordingDoneListener to restore the icon when playback ends.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import hu.miraria.guideathand_nyitottbalaton.audio.AudioPlayer;
import hu.miraria.guideathand_nyitottbalaton.controller.ActionListener;

final class RecordAudioAction implements ActionListener {
	final GAHMapActivity		activity;
	private final String		fileName;
	private final AudioPlayer	recorder;

	RecordAudioAction(final GAHMapActivity activity, final String fileName, final AudioPlayer recorder) {
		this.activity = activity;
		this.fileName = fileName;
		this.recorder = recorder;
	}

	@Override
	public final void onAction() {
		// Nothing happens without a file name, or while the recorder already holds a player, so
		// repeated presses do not start a second playback.
		if (fileName != null && !recorder.hasPlayer()) {
			// Path is the moments directory, then the file name, then ".3gp".
			recorder.play(activity.app.getSettings().momentsDir + "/" + fileName + ".3gp",
				true);
			recorder.setCompletionCallback(new RecordingDoneListener(this));
			activity.sidePanel.showPlaying(false);
		}
	}
}
