package hu.miraria.guideathand_nyitottbalaton.map_module;

import hu.miraria.guideathand_nyitottbalaton.audio.CompletionCallback;

/**
 * Shows the play icon again once the recording playback completes.
 */
final class RecordingDoneListener implements CompletionCallback {
	final RecordAudioAction	outer;

	RecordingDoneListener(final RecordAudioAction outer) {
		this.outer = outer;
	}

	@Override
	public final void onComplete() {
		this.outer.activity.sidePanel.showPlaying(true);
	}
}
