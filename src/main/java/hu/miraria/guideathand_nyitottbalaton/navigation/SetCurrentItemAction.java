package hu.miraria.guideathand_nyitottbalaton.navigation;

import hu.miraria.guideathand_nyitottbalaton.controller.ActionListener;
import hu.miraria.guideathand_nyitottbalaton.tourcontrol.model.TourNode;

/**
 * Continues the tour chain from the item's parent, not from the item itself.
 */
final class SetCurrentItemAction implements ActionListener {
    final TourNavigator owner;
    private final TourNode item;
    SetCurrentItemAction(TourNavigator o, TourNode i) { owner =o; item =i; }
    @Override public final void onAction() {
        owner.playNavi(item.getParent());
    }
}
