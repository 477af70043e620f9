package hu.miraria.guideathand_nyitottbalaton.tour_module;

import android.view.View;

/**
 * Click listener that makes the tours of the activity visible.
 *
 */
final class TourEnableListener implements View.OnClickListener {
	final TourViewActivity activity;
	
	TourEnableListener(TourViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Unlike the toggle listeners, this one can only make the tours visible.
		TourViewActivity.setToursVisible(activity, true);
	}
	
}
