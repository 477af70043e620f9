/*
 * Action listener that calls replayCurrent on the owning navigator each time it is fired.
 */
package hu.miraria.guideathand_nyitottbalaton.navigation;

import hu.miraria.guideathand_nyitottbalaton.controller.ActionListener;

final class RefreshPanelAction implements ActionListener {
	final TourNavigator owner;
	RefreshPanelAction(TourNavigator o) { owner =o; }
	@Override
	public final void onAction() {
		owner.replayCurrent();
	}
}
