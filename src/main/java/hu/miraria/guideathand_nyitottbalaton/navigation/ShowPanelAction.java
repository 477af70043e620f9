/*
 * Action listener that calls replayCurrent on the owning navigator, the same call the refresh
 * panel action makes.
 */
package hu.miraria.guideathand_nyitottbalaton.navigation;

import hu.miraria.guideathand_nyitottbalaton.controller.ActionListener;

final class ShowPanelAction implements ActionListener {
    final TourNavigator owner;
    ShowPanelAction(TourNavigator o) { owner =o; }
    @Override public final void onAction() { owner.replayCurrent(); }
}
