/*
 * Click handler that zooms the map in, then has the activity check offline maps for the new zoom.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import android.view.View;

final class RecenterClickListener implements View.OnClickListener {
	final GAHMapActivity	activity;

	RecenterClickListener(final GAHMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.view.zoomIn();
		activity.checkOfflineMaps();
	}
}
