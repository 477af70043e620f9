/*
 * Map listener that hands its overlay to the owning navigator's selectMarker when onDone runs.
 */
package hu.miraria.guideathand_nyitottbalaton.navigation;

import hu.miraria.guideathand_nyitottbalaton.map_module.ExtraPoiOverlay;
import hu.miraria.guideathand_nyitottbalaton.map_module.Listener;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.PoiHolder;

final class PoiSelectAction implements Listener {
    private final ExtraPoiOverlay poi;
    final TourNavigator owner;
    PoiSelectAction(TourNavigator o, ExtraPoiOverlay a) { owner =o; poi = a; }
    /**
     * The cast needs the overlay to also be a PoiHolder, or a ClassCastException is thrown here.
     */
    @Override public final void onDone() { owner.selectMarker((PoiHolder) poi); }
}
