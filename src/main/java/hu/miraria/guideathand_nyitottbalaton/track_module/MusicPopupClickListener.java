/*
 * Reveals the music popup container of the upload activity when the bound view is clicked; it only
 * makes the container visible and never hides it.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.R;

final class MusicPopupClickListener implements View.OnClickListener {
	final TrackUploadActivity activity;

	MusicPopupClickListener(final TrackUploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.findViewById(R.track_upload.music_popup_container).setVisibility(View.VISIBLE);
	}

}
