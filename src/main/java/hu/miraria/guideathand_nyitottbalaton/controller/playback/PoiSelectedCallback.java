/*
 * Tap listener for an extra-POI overlay, installed by setMapListener. It deselects and drops the
 * current entry and any pending prompt, then marks the showing as manual with autoPlay false.
 * Without this clearing, showItem's guard would reject the tap while something is playing.
 */
package hu.miraria.guideathand_nyitottbalaton.controller.playback;

import hu.miraria.guideathand_nyitottbalaton.map_module.ExtraPoiOverlay;
import hu.miraria.guideathand_nyitottbalaton.map_module.Listener;

final class PoiSelectedCallback implements Listener {
    final PoiPlaybackController outer;
    private final ExtraPoiOverlay item;

    PoiSelectedCallback(PoiPlaybackController controller, ExtraPoiOverlay item) {
        this.outer = controller;
        this.item = item;
    }

    @Override
    public final void onDone() {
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
