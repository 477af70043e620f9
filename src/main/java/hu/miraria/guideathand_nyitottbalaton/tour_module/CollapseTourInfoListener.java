package hu.miraria.guideathand_nyitottbalaton.tour_module;

import android.content.DialogInterface;

/**
 * Dialog button handler that collapses the tour description again.
 */
final class CollapseTourInfoListener implements DialogInterface.OnClickListener {

	final TourViewActivity activity;
	
	CollapseTourInfoListener(TourViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.changeDescriptionVisibility(false);
	}
}
