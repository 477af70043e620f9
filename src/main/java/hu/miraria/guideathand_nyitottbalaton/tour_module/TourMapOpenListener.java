/*
 * Opens the map screen for one tour when clicked: builds an explicit Intent for GAHMapActivity,
 * attaches the whole tour and starts it from the owning activity.
 */
package hu.miraria.guideathand_nyitottbalaton.tour_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.map_module.GAHMapActivity;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.Tour;

/**
 * Event Listener for the map button.
 *
 */
final class TourMapOpenListener implements View.OnClickListener {
	final TourViewActivity activity;
	private final Tour tour;
	
	TourMapOpenListener(TourViewActivity activity, Tour tour) {
		this.activity = activity;
		this.tour = tour;
	}

	@Override
	public final void onClick(View v) {
		Intent routeMapIntent = new Intent(activity, GAHMapActivity.class);
		// Tour implements Serializable, which lets putExtra carry the whole object under the key
		// "tour".
		routeMapIntent.putExtra("tour", tour);
		activity.startActivity(routeMapIntent);
	}
}
