/*
 * Builds the day-grouped event list rows from PoiManager's day groups. It hands them, with the
 * translator, to an EventListUiUpdater posted on the activity's handler, so the view work runs on
 * that handler's thread rather than wherever run() is called.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.ExtraPOI;

import java.util.ArrayList;
import java.util.List;

final class EventListLoader implements Runnable {
	final EventListActivity activity;
	private final PoiManager dataSource;
	private final LanguageManager translator;

	EventListLoader(EventListActivity activity, PoiManager dataSource, LanguageManager translator) {
		this.activity = activity;
		this.dataSource = dataSource;
		this.translator = translator;
	}

	@Override
	public final void run() {
		List items = new ArrayList();

		List<DatedPoiGroup> dayGroups = dataSource.getDayGroups();

		for (DatedPoiGroup g : dayGroups) {
			items.add(new EventListDateHeader(activity, g.date));
			List<ExtraPOI> dateCategoryGroupPois = g.pois;
			for (ExtraPOI poi : dateCategoryGroupPois) {
				// Each day gets a header followed by its events; events with child events become
				// group rows, the others plain rows, both with placeId 0 and the day's date.
				if (poi.getChildEvents().size() > 0) {
					items.add(new EventListGroupItem(activity, poi, 0, g.date));
				} else {
					items.add(new EventListPoiItem(activity, poi, 0, g.date));
				}
			}
		}

		activity.handler.post(new EventListUiUpdater(this, items, translator));
	}
}
