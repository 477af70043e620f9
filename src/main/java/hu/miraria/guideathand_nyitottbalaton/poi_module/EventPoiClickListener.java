/*
 * Opens the POI detail screen for one ExtraPOI picked from the event calendar, with extras marking
 * it as opened from a list, without navigation and with extra voices.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.poi_module.model.ExtraPOI;

final class EventPoiClickListener implements View.OnClickListener {
	final EventCalendarActivity activity;
	private final ExtraPOI poi;

	EventPoiClickListener(EventCalendarActivity activity, ExtraPOI poi) {
		super();
		this.activity = activity;
		this.poi = poi;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity,POIViewActivity.class);
		// The POI object itself goes into the intent, so ExtraPOI must be Serializable or
		// Parcelable for this putExtra call to compile.
		intent.putExtra("poi", poi);
		intent.putExtra("from_poi_list",true);
		intent.putExtra("without_navigation", true);
		intent.putExtra("showExtraVoices", true);
		// The calendar activity stays open, so Back returns to it.
		activity.startActivity(intent);
	}
}
