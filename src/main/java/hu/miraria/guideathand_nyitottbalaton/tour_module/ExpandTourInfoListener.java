package hu.miraria.guideathand_nyitottbalaton.tour_module;

import android.view.View;

/**
 * Shows the full tour description when clicked.
 */
final class ExpandTourInfoListener implements View.OnClickListener {

	final TourViewActivity activity;
	
	ExpandTourInfoListener(TourViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.changeDescriptionVisibility(true);
	}

}
