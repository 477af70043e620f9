/*
 * On click, passes the tour's stored latitude and longitude to the LocationProvider, which shows
 * its navigation dialog on this activity. The clicked view is ignored, and the tour is fixed at
 * construction.
 */
package hu.miraria.guideathand_nyitottbalaton.tour_module;

import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.location.LocationProvider;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.Tour;

final class StartRouteAltListener implements View.OnClickListener {
	
	private final Tour tour;
	final TourViewActivity activity;
	private final LocationProvider navigator;
	
	StartRouteAltListener(TourViewActivity activity, LocationProvider navigator, Tour tour) {
		this.activity = activity;
		this.navigator = navigator;
		this.tour = tour;
	}

	@Override
	public void onClick(View v) {
		navigator.showNavigationDialog(activity, tour.getLatitude(), tour.getLongitude());
	}		
}
