/*
 * Only while the info panel's picture box is visible, this action hides the POI picture and the
 * side panel, then finishes the recorder.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import hu.miraria.guideathand_nyitottbalaton.audio.AudioPlayer;
import hu.miraria.guideathand_nyitottbalaton.controller.ActionListener;

final class StopRecordingAction implements ActionListener {
	final GAHMapActivity		activity;
	private final AudioPlayer	recorder;

	StopRecordingAction(final GAHMapActivity activity, final AudioPlayer recorder) {
		this.activity = activity;
		this.recorder = recorder;
	}

	@Override
	public final void onAction() {
		// With the picture box hidden the call does nothing, and the recorder is left running.
		if (activity.infoPanel.isPictureBoxVisible()) {
			activity.infoPanel.hidePoiPicture();
			activity.sidePanel.hide();
			recorder.finish();
		}
	}
}
