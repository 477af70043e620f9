package hu.miraria.guideathand_nyitottbalaton.tour_module;

import android.content.DialogInterface;

/**
 * Update dialog button handler that downloads the tour again and reopens the tour view.
 */
final class CollapseTourInfoListener implements DialogInterface.OnClickListener {

	final TourViewActivity activity;
	
	CollapseTourInfoListener(TourViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		TourViewActivity.downloadTour(activity, false);
	}
}
