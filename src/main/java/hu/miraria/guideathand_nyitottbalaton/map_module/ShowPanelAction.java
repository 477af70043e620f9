/*
 * Action handler that delegates to the activity's static showNextMoment, passing the activity it
 * was built with.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import hu.miraria.guideathand_nyitottbalaton.controller.ActionListener;

final class ShowPanelAction implements ActionListener {
	final GAHMapActivity	activity;

	ShowPanelAction(final GAHMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAction() {
		// Shows the next moment of the track.
		GAHMapActivity.showNextMoment(activity);
	}
}
