/*
 * Installs the rows built by EventListLoader on the event list screen. It wraps them in a
 * TrackListAdapter, toggles the no-result message and attaches EventCalendarRowClickListener with
 * the same list. It then labels the two ordering buttons through the translator and finally
 * dismisses the activity's dialog.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.utils.TrackListAdapter;

import java.util.List;

final class EventListUiUpdater implements Runnable {
	final EventListLoader loader;
	private final LanguageManager translator;
	private final List items;

	EventListUiUpdater(EventListLoader loader, List items2, LanguageManager translator) {
		this.loader = loader;
		this.items = items2;
		this.translator = translator;
	}

	@Override
	public final void run() {
		TrackListAdapter adapter = new TrackListAdapter(items);

		// The message is shown or hidden explicitly in both branches, so its visibility follows
		// this result rather than the layout's default.
		if (adapter.getCount() == 0) {
			loader.activity.findViewById(R.eventlist.no_result).setVisibility(
					View.VISIBLE);
			((TextView) loader.activity.findViewById(R.eventlist.no_result)).setText(translator.getText("NoResults"));
		} else {
			loader.activity.findViewById(R.eventlist.no_result).setVisibility(
					View.GONE);
		}

		( (ListView) loader.activity.findViewById(R.eventlist.poi_list)).setAdapter(adapter);
		( (ListView) loader.activity.findViewById(R.eventlist.poi_list)).setOnItemClickListener(new EventCalendarRowClickListener(this, items));

		// Only the order_distance button gets a listener here; order_time is just relabelled.
		loader.activity.findViewById(R.event_list.order_distance).setOnClickListener(new EventListOrderDistanceListener(this));

		((TextView) loader.activity.findViewById(R.event_list.order_time)).setText(translator.getText("EventsMainTime"));
		((TextView) loader.activity.findViewById(R.event_list.order_distance)).setText(translator.getText("EventsMainPlace"));

		loader.activity.dismissDialog();
	}
}
