/*
 * Opens the detail screen of one event on click: the POI captured at construction goes into an
 * intent for POIViewActivity with four boolean flags, and the calendar activity starts it.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.poi_module.model.ExtraPOI;

final class EventCalendarPoiClickListener implements View.OnClickListener {
	final EventCalendarActivity activity;
	private final ExtraPOI poi;

	EventCalendarPoiClickListener(EventCalendarActivity activity, ExtraPOI poi) {
		this.activity = activity;
		this.poi = poi;
	}

	@Override
	public final void onClick(View v) {
		Intent i = new Intent(activity, POIViewActivity.class);
		i.putExtra("poi", poi);
		i.putExtra("from_poi_list", true);
		i.putExtra("event", true);
		i.putExtra("without_navigation", true);
		i.putExtra("showExtraVoices", true);
		activity.startActivity(i);
	}
}
