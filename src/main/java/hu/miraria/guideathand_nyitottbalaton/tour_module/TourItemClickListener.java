/*
 * Opens the detail screen for the tapped tour, passing the Tour object and a "free" flag in the
 * intent. The flag comes from the id map that TourListActivity built from the price list.
 */
package hu.miraria.guideathand_nyitottbalaton.tour_module;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import hu.miraria.guideathand_nyitottbalaton.tour_module.model.Tour;

import java.util.Map;

final class TourItemClickListener implements AdapterView.OnItemClickListener {
	final TourListActivity activity;
	private final ListView listView;
	private final Map freeTourIds;
	
	TourItemClickListener(TourListActivity activity, ListView listView, Map freeTourIds) {
		this.activity = activity;
		this.listView = listView;
		this.freeTourIds = freeTourIds;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Tour tour = (Tour) this.listView.getItemAtPosition(pos);
		if (tour != null) {
			Intent intent = new Intent(this.activity, TourViewActivity.class);
			intent.putExtra("tour", tour);

			// The flag is false only when a map exists and contains this tour's id. If the map is
			// null (no prices could be read) or the id is absent, the tour is treated as free. For
			// example, with map {"12": "990"}, tour 12 opens with free=false and tour 15 opens
			// with free=true.
			boolean isFree = false;
			if (this.freeTourIds == null) {
				isFree = true;
			} else if (freeTourIds.containsKey(tour.getId())) {
				isFree = false;
			} else {
				isFree = true;
			}
			intent.putExtra("free", isFree);

			this.activity.startActivity(intent);
		}
	}
}
