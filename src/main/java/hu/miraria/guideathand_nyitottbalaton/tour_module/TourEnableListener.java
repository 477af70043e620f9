package hu.miraria.guideathand_nyitottbalaton.tour_module;

import android.view.View;

/**
 * Click listener that downloads the tour and opens the buy screen afterwards.
 *
 */
final class TourEnableListener implements View.OnClickListener {
	final TourViewActivity activity;
	
	TourEnableListener(TourViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		TourViewActivity.downloadTour(activity, true);
	}
	
}
