/*
 * POI action listener bound to one marker; when its action fires, that marker is passed to the
 * owning navigator's selectMarker.
 */
package hu.miraria.guideathand_nyitottbalaton.navigation;

import hu.miraria.guideathand_nyitottbalaton.poi_module.marker.PoiActionListener;
import hu.miraria.guideathand_nyitottbalaton.poi_module.marker.PoiMarker;

final class SelectItemAction implements PoiActionListener {
    final TourNavigator owner;
    private final PoiMarker action;
    SelectItemAction(TourNavigator o , PoiMarker a) { owner =o;  action=a; }
    @Override public final void onAction() { owner.selectMarker(action); }
}
