/*
 * Switches to another recorded track. It reopens the track in the recorder, shuts the current map
 * activity down and starts a new map activity in explore mode.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.track_module.TrackRecorder;

final class TrackSwitchListener implements View.OnClickListener {
	final GAHMapActivity activity;
	private final TrackRecorder track;
	private final int trackIndex;
	
	@SuppressWarnings("synthetic-access")
	TrackSwitchListener(GAHMapActivity activity, TrackRecorder track, int trackIndex) {
		this.activity = activity;
		this.track = track;
		this.trackIndex = trackIndex;
	}
	
	public void onClick(View v) {
		track.reopenTrack(trackIndex);
		
		activity.shutdown();
		// This is only a hint to the runtime; a collection is not guaranteed.
		System.gc();
		
		Intent intent = new Intent(activity, GAHMapActivity.class);
		intent.putExtra("mode", "explore");
		activity.startActivity(intent);
	}
}
