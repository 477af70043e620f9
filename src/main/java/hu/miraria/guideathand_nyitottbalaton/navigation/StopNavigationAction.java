/*
 * Action listener whose only effect, when fired, is to call resetPlayback on the owning navigator.
 */
package hu.miraria.guideathand_nyitottbalaton.navigation;

import hu.miraria.guideathand_nyitottbalaton.controller.ActionListener;

final class StopNavigationAction implements ActionListener {
    final TourNavigator owner;
    StopNavigationAction(TourNavigator o) { owner =o; }
    @Override public final void onAction() { owner.resetPlayback(); }
}
