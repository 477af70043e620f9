package hu.miraria.guideathand_nyitottbalaton.map_module;

import hu.miraria.guideathand_nyitottbalaton.controller.ActionListener;

final class HidePanelAction implements ActionListener {
	final GAHMapActivity	activity;

	HidePanelAction(final GAHMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAction() {
		// Calls the activity's panel-hide routine.
		GAHMapActivity.access$1200(activity);
	}
}
