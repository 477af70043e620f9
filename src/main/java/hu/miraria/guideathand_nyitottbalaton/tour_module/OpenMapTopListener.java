/*
 * On click, starts GAHMapActivity with the tour as the "tour" extra. With FLAG_ACTIVITY_CLEAR_TOP,
 * if a map activity is already in the task, the activities above it are closed instead of a new
 * map being stacked on top.
 */
package hu.miraria.guideathand_nyitottbalaton.tour_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.map_module.GAHMapActivity;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.Tour;

final class OpenMapTopListener implements View.OnClickListener {

	final TourViewActivity activity;
	private final Tour tour;

	OpenMapTopListener(TourViewActivity activity, Tour tour) {
		this.activity = activity;
		this.tour = tour;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, GAHMapActivity.class);
		intent.putExtra("tour", tour);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);		
	}
}
