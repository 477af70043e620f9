/*
 * Click handler that opens the POI category screen from the map.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.poi_module.POICategoryActivity;

final class OpenPoiCategoryListener implements View.OnClickListener {
	final GAHMapActivity	activity;

	OpenPoiCategoryListener(final GAHMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		// The flag is set on the activity before the new screen is launched.
		activity.returnToMap = true;
		final Intent intent = new Intent(activity, POICategoryActivity.class);
		activity.startActivity(intent);
	}
}
