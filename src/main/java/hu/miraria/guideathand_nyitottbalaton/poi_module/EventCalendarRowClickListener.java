/*
 * Handles a tap on an event list row by looking up the row object at the tapped position. Group
 * and single-event rows open either a calendar of that event's child events or the event's detail
 * screen.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import hu.miraria.guideathand_nyitottbalaton.poi_module.model.ExtraPOI;

import java.util.Date;
import java.util.List;

final class EventCalendarRowClickListener implements AdapterView.OnItemClickListener {
	final EventListUiUpdater owner;
	private final List items;

	EventCalendarRowClickListener(EventListUiUpdater owner, List items) {
		this.owner = owner;
		this.items = items;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Date date;
		ExtraPOI poi;

		// The position indexes the list given at construction, which EventListUiUpdater also
		// passes to the adapter, so both must stay in step.
		Object o = items.get(position);

		if (o instanceof EventListGroupItem) {
			EventListGroupItem clicked = (EventListGroupItem) o;
			poi = clicked.poi;
			date = clicked.date;
		} else if (o instanceof EventListPoiItem) {
			EventListPoiItem clicked = (EventListPoiItem) o;
			poi = clicked.poi;
			date = clicked.date;
		} else {
			// Other rows, such as the date headers EventListLoader inserts, carry no POI and are
			// ignored.
			return;
		}

		Intent i;

		// An event with at least one child event opens EventCalendarActivity with the POI and the
		// row's date; one with none goes to the detail view with the usual four flags.
		if (poi.getChildEvents().size() > 0) {

			i = new Intent(owner.loader.activity, EventCalendarActivity.class);
			i.putExtra("poi", poi);
			i.putExtra("date", date);
			owner.loader.activity.startActivity(i);

		} else {

			i = new Intent(owner.loader.activity, POIViewActivity.class);
			i.putExtra("poi", poi);
			i.putExtra("from_poi_list", true);
			i.putExtra("event", true);
			i.putExtra("without_navigation", true);
			i.putExtra("showExtraVoices", true);
			owner.loader.activity.startActivity(i);
		}

	}
}
