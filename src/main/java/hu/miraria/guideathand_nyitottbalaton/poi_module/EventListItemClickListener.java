/*
 * Routes taps in the place-based event list by the type of the row object at the tapped position.
 * Place headers open the place's detail screen, event rows with child events open a nested
 * EventListActivity, and other events open their detail screen.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import hu.miraria.guideathand_nyitottbalaton.poi_module.model.ExtraPOI;

import java.util.List;

final class EventListItemClickListener implements AdapterView.OnItemClickListener {
	final EventListActivity activity;
	private final List items;

	EventListItemClickListener(EventListActivity activity, List items2) {
		this.activity = activity;
		this.items = items2;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int placeId;
		ExtraPOI poi;

		Object o = items.get(position);

		if (o instanceof EventListGroupItem) {
			EventListGroupItem clicked = (EventListGroupItem) o;
			poi = clicked.poi;
			placeId = clicked.placeId;
		} else if (o instanceof EventListPoiItem) {
			EventListPoiItem clicked = (EventListPoiItem) o;
			poi = clicked.poi;
			placeId = clicked.placeId;
		} else if (o instanceof EventListPlaceHeader) {
			// A place header starts POIViewActivity without the "event" extra, unlike event rows,
			// and returns before the child-event check.
			EventListPlaceHeader clicked = (EventListPlaceHeader) o;

			Intent i;

			i = new Intent(activity, POIViewActivity.class);
			i.putExtra("poi", clicked.poi);
			i.putExtra("from_poi_list", true);
			i.putExtra("without_navigation", true);
			i.putExtra("showExtraVoices", true);
			activity.startActivity(i);
			return;
		} else {
			// Rows of any other type do nothing.
			return;
		}

		Intent i;

		// For example, an event with three child events starts EventListActivity with mode 2, the
		// POI and the row's placeId; an event with none goes to POIViewActivity.
		if (poi.getChildEvents().size() > 0) {

			i = new Intent(activity, EventListActivity.class);
			i.putExtra("poi", poi);
			i.putExtra("placeId", placeId);
			i.putExtra("mode", 2);
			activity.startActivity(i);

		} else {

			i = new Intent(activity, POIViewActivity.class);
			i.putExtra("poi", poi);
			i.putExtra("from_poi_list", true);
			i.putExtra("event", true);
			i.putExtra("without_navigation", true);
			i.putExtra("showExtraVoices", true);
			activity.startActivity(i);
		}
	}
}
