/*
 * Opens the in-app BrowserActivity and passes the track info's note text under the "url" extra
 * key.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.BrowserActivity;
import hu.miraria.guideathand_nyitottbalaton.track_module.model.TrackInfo;

final class OpenUrlListener implements View.OnClickListener {
	final GAHMapActivity activity;
	private final TrackInfo link;
	
	OpenUrlListener(GAHMapActivity activity, TrackInfo link) {
		this.activity = activity;
		this.link = link;
	}
	
	public void onClick(View v) {
		Intent intent = new Intent(activity, BrowserActivity.class);
		// The note is read at click time, not when the listener is built.
		intent.putExtra("url", link.getNote());
		activity.startActivity(intent);
	}
}
