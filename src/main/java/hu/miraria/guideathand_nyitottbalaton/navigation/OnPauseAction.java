/*
 * Action listener whose only effect, when fired, is to call goNext on the owning navigator.
 */
package hu.miraria.guideathand_nyitottbalaton.navigation;

import hu.miraria.guideathand_nyitottbalaton.controller.ActionListener;

final class OnPauseAction implements ActionListener {
	final TourNavigator owner;
	OnPauseAction(TourNavigator o) { owner =o; }
	@Override
	public final void onAction() {
		owner.goNext();
	}
}
