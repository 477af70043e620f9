/*
 * Opens the track pack screen for one track id, but only when the HTTP service reports the network
 * reachable. Otherwise it shows a localized alert.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.download_module.fetch.HttpService;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.track_module.TrackPackActivity;

final class OpenTrackPackListener implements View.OnClickListener {
	final GAHMapActivity activity;
	private final LanguageManager language;
	private final int trackId;
	
	OpenTrackPackListener(GAHMapActivity activity, LanguageManager language, int trackId) {
		this.activity = activity;
		this.language = language;
		this.trackId = trackId;
	}
	
	@SuppressWarnings("synthetic-access")
	public void onClick(View v) {
		HttpService httpService = activity.app.getService(HttpService.class);
		if (!httpService.isReachable()) {
			// A null listener on the neutral button means tapping Close just dismisses the dialog.
			new AlertDialog.Builder(activity)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage(language.getText("FailedConnectToInternet"))
				.setNeutralButton(language.getText("Close"), null)
				.show();
		} else {
			Intent intent = new Intent(
				activity,
				TrackPackActivity.class
			);
			// CLEAR_TOP clears the activities above an existing TrackPackActivity in the task
			// instead of stacking another copy on top.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("track_id", trackId);
			activity.startActivity(intent);
		}
	}
}
