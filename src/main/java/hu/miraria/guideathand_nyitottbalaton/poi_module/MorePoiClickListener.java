/*
 * Opens the POI detail screen for a chosen ExtraPOI with list, no-navigation and extra-voice
 * flags, and closes the list of further POIs it came from.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.poi_module.model.ExtraPOI;

final class MorePoiClickListener implements View.OnClickListener {
	final MorePOIActivity activity;
	private final ExtraPOI poi;

	MorePoiClickListener(MorePOIActivity activity, ExtraPOI poi) {
		super();
		this.activity = activity;
		this.poi = poi;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity,POIViewActivity.class);
		// The POI object itself is placed in the intent, so ExtraPOI must be Serializable or
		// Parcelable for this call to compile.
		intent.putExtra("poi", poi);
		intent.putExtra("showExtraVoices", true);
		intent.putExtra("from_poi_list",true);
		intent.putExtra("without_navigation", true);
		activity.startActivity(intent);
		// Finishing here means Back from the detail screen skips this list.
		activity.finish();
	}
}
