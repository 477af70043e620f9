package hu.miraria.guideathand_nyitottbalaton.tour_module;

import android.view.View;

/**
 * Click listener that updates the tour visibility state of the activity.
 *
 */
final class TourToggleListener implements View.OnClickListener {
	final TourViewActivity activity;
	private final boolean show;
	
	TourToggleListener(TourViewActivity activity, boolean show) {
		this.activity = activity;
		this.show = show;
	}

	@Override
	public final void onClick(View v) {
		// The target state is fixed at construction, so one listener always shows or always hides,
		// never flips.
		TourViewActivity.setToursVisible(activity, show);
	}
	
}
