package hu.miraria.guideathand_nyitottbalaton.tour_module;

import android.view.View;

/**
 * Downloads the tour and opens the buy screen afterwards.
 */
final class ExpandTourInfoListener implements View.OnClickListener {

	final TourViewActivity activity;
	
	ExpandTourInfoListener(TourViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		TourViewActivity.downloadTour(activity, true);
	}

}
