/*
 * Click handler that zooms the map out, then has the activity check offline maps for the new zoom.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import android.view.View;

final class ZoomResetClickListener implements View.OnClickListener {
	final GAHMapActivity	activity;

	ZoomResetClickListener(final GAHMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.view.zoomOut();
		activity.checkOfflineMaps();
	}
}
