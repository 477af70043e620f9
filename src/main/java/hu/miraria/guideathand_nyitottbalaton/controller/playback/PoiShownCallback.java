/*
 * Action listener for a regular POI marker, installed by initMapLayers. It clears currentEntry and
 * pendingExtraPoi so that showItem accepts this marker even while another item plays. Setting
 * autoPlay false means onComplete will not refresh the marker afterwards.
 */
package hu.miraria.guideathand_nyitottbalaton.controller.playback;

import hu.miraria.guideathand_nyitottbalaton.poi_module.marker.PoiActionListener;
import hu.miraria.guideathand_nyitottbalaton.poi_module.marker.PoiMarker;

final class PoiShownCallback implements PoiActionListener {
    final PoiPlaybackController outer;
    private final PoiMarker item;

    PoiShownCallback(PoiPlaybackController controller, PoiMarker item) {
        this.outer = controller;
        this.item = item;
    }

    @Override
    public final void onAction() {
        this.outer.poiShown = true;
        if (this.outer.currentEntry != null) {
            this.outer.currentEntry.setSelected(false);
        }
        this.outer.currentEntry = null;
        this.outer.pendingExtraPoi = null;
        this.outer.autoPlay = false;
        this.outer.showItem(this.item);
    }
}
