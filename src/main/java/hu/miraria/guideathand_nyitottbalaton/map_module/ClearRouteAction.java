/*
 * Clears the map's current selection. It unhighlights the selected overlay if there is one, drops
 * the reference, then hides the extra-POI info and the side panel.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import hu.miraria.guideathand_nyitottbalaton.controller.ActionListener;

final class ClearRouteAction implements ActionListener {
	final GAHMapActivity	activity;

	ClearRouteAction(final GAHMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAction() {
		if (activity.selectedItem != null) {
			activity.selectedItem.setHighlighted(false);
		}
		activity.selectedItem = null;
		activity.infoPanel.hideExtraPoi();
		activity.sidePanel.hide();
	}
}
