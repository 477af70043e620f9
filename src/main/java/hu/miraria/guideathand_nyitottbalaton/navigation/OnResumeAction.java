/*
 * Action listener whose only effect, when fired, is to call goPrevious on the owning navigator.
 */
package hu.miraria.guideathand_nyitottbalaton.navigation;

import hu.miraria.guideathand_nyitottbalaton.controller.ActionListener;

final class OnResumeAction implements ActionListener {
	final TourNavigator owner;
	OnResumeAction(TourNavigator o) { owner =o; }
	@Override
	public final void onAction() {
		owner.goPrevious();
	}
}
