/*
 * Action handler that delegates to the activity's static showPreviousMoment, passing the activity
 * it was built with.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import hu.miraria.guideathand_nyitottbalaton.controller.ActionListener;

final class HidePanelAction implements ActionListener {
	final GAHMapActivity	activity;

	HidePanelAction(final GAHMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAction() {
		// Shows the previous moment of the track.
		GAHMapActivity.showPreviousMoment(activity);
	}
}
