/*
 * Opens the buy screen for one tour when clicked, passing the tour's id to BuyActivity.start with
 * the owning activity as the starting context.
 */
package hu.miraria.guideathand_nyitottbalaton.tour_module;

import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.BuyActivity;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.Tour;

/**
 * Event Listener for the buy button.
 *
 */
final class TourBuyListener2 implements View.OnClickListener {
	final TourViewActivity activity;
	private final Tour tour;
	
	TourBuyListener2(TourViewActivity activity, Tour tour) {
		this.activity = activity;
		this.tour = tour;
	}

	@Override
	public final void onClick(View v) {
		BuyActivity.start(activity, tour.getId());
	}
	
}
