/*
 * Click handler that opens BrowserActivity for one track, passing the track's note as the "url"
 * extra.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.BrowserActivity;
import hu.miraria.guideathand_nyitottbalaton.track_module.model.TrackInfo;

final class OpenBrowserListener implements View.OnClickListener {
	final GAHMapActivity		activity;
	private final TrackInfo	track;

	OpenBrowserListener(final GAHMapActivity activity, final TrackInfo track) {
		this.activity = activity;
		this.track = track;
	}

	@Override
	public final void onClick(final View v) {
		final Intent intent = new Intent(activity, BrowserActivity.class);
		// The note string is sent unchanged; whatever the track stores there is what the browser
		// receives.
		intent.putExtra("url", track.getNote());
		activity.startActivity(intent);
	}
}
