package hu.miraria.guideathand_nyitottbalaton.map_module;

import hu.miraria.guideathand_nyitottbalaton.audio.CompletionCallback;

/**
 * Clears the busy flag and shows the play icon again when playback ends.
 */
final class ResumeListener implements CompletionCallback {
	final GAHMapActivity	activity;

	ResumeListener(final GAHMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onComplete() {
		this.activity.gpsEnabled = false;
		this.activity.sidePanel.showPlaying(true);
	}
}
