/*
 * Click listener that starts the given activity class with the extra POI under "poi" and
 * "from_poi_list" always set to true. Passing the POI as an intent extra requires ExtraPOI to be
 * Serializable or Parcelable.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.poi_module.model.ExtraPOI;

/**
 * Opens the given screen for an extra POI, as one opened from a POI list.
 */
final class OpenPoiScreenClickListener implements View.OnClickListener {
	final Activity activity;
	private final Class<?> screen;
	private final ExtraPOI poi;

	OpenPoiScreenClickListener(Activity activity, Class<?> screen, ExtraPOI poi) {
		this.activity = activity;
		this.screen = screen;
		this.poi = poi;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity, screen);
		intent.putExtra("poi", poi);
		intent.putExtra("from_poi_list", true);
		activity.startActivity(intent);
	}
}
