/*
 * Action listener whose only effect, when fired, is to call rewindNavi on the owning navigator.
 */
package hu.miraria.guideathand_nyitottbalaton.navigation;

import hu.miraria.guideathand_nyitottbalaton.controller.ActionListener;

final class FinishAction implements ActionListener {
	final TourNavigator owner;
	FinishAction(TourNavigator o) { owner =o; }
	@Override
	public final void onAction() {
		owner.rewindNavi();
	}
}
