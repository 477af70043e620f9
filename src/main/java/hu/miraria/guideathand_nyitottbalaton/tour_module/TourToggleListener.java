package hu.miraria.guideathand_nyitottbalaton.tour_module;

import android.view.View;

/**
 * Click listener that downloads the tour; the flag says whether the buy screen follows.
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
		// The flag is fixed at construction (the tour's "free" extra).
		TourViewActivity.downloadTour(activity, show);
	}
	
}
