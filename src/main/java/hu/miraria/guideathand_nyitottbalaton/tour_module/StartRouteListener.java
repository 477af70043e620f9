/*
 * When clicked, asks the LocationProvider to show its navigation dialog on this activity for the
 * tour's latitude and longitude. The clicked view is not read, and the same tour is used for every
 * click.
 */
package hu.miraria.guideathand_nyitottbalaton.tour_module;

import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.location.LocationProvider;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.Tour;

final class StartRouteListener implements View.OnClickListener {
	
	private final Tour tour;
	final TourViewActivity activity;
	private final LocationProvider navigator;
	
	StartRouteListener(TourViewActivity activity, LocationProvider navigator, Tour tour) {
		this.activity = activity;
		this.navigator = navigator;
		this.tour = tour;
	}

	@Override
	public void onClick(View v) {
		navigator.showNavigationDialog(activity, tour.getLatitude(), tour.getLongitude());
	}		
}
