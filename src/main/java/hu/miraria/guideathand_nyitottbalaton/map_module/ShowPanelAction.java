package hu.miraria.guideathand_nyitottbalaton.map_module;

import hu.miraria.guideathand_nyitottbalaton.controller.ActionListener;

final class ShowPanelAction implements ActionListener {
	final GAHMapActivity	activity;

	ShowPanelAction(final GAHMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAction() {
		// Calls the activity's panel-show routine.
		GAHMapActivity.access$1100(activity);
	}
}
