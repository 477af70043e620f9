/*
 * On click, starts GAHMapActivity with the tour fixed at construction as the "tour" extra. Tour
 * must be Serializable or Parcelable for putExtra to accept it.
 */
package hu.miraria.guideathand_nyitottbalaton.tour_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.map_module.GAHMapActivity;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.Tour;

final class OpenMapListener implements View.OnClickListener {

	final TourViewActivity activity;
	private final Tour tour;

	OpenMapListener(TourViewActivity activity, Tour tour) {
		this.activity = activity;
		this.tour = tour;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, GAHMapActivity.class);
		intent.putExtra("tour", tour);
		activity.startActivity(intent);
	}

}
