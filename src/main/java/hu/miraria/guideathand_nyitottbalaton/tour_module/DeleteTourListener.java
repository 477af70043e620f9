/*
 * When its view is clicked, shows a confirmation alert whose title, message and button labels come
 * from the language service. OK runs a DeleteTourConfirmListener built from this listener's tour,
 * language service and store, and Cancel has a null listener, so it only closes the dialog.
 */
package hu.miraria.guideathand_nyitottbalaton.tour_module;

import android.app.AlertDialog;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.Tour;

final class DeleteTourListener implements View.OnClickListener {
	
	private final LanguageManager languageService;
	private final Tour tour;
	/**
	 * Left package-visible so DeleteTourConfirmListener can restart the activity through
	 * parent.activity.
	 */
	final TourViewActivity activity;
	private final PersistentStore service;
	
	DeleteTourListener(TourViewActivity activity,
			LanguageManager languageService, Tour tour, PersistentStore service) {
		this.activity = activity;
		this.languageService = languageService;
		this.tour = tour;
		this.service = service;
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(activity)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(languageService.getText("WalkDeleteConfirmTitle"))
		.setMessage(languageService.getText("WalkDeleteConfirmDesc"))
		.setPositiveButton(
				languageService.getText("OK"),
				new DeleteTourConfirmListener(this, languageService,
						tour, service))
		.setNegativeButton(languageService.getText("Cancel"),
				null).show();

	}
}
