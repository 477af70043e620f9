/*
 * Close action for the bottom audio panel, installed by PoiPlaybackController.initMapLayers. It
 * drops the pending extra-voices POI and hides the panel and the extra POI, picture and moments
 * views. It then finishes voice playback and asks the location provider to fire its callback
 * again. On the map screen it also unhighlights and clears the selected item and the current
 * track.
 */
package hu.miraria.guideathand_nyitottbalaton.controller.playback;

import hu.miraria.guideathand_nyitottbalaton.location.LocationProvider;
import hu.miraria.guideathand_nyitottbalaton.controller.ActionListener;
import hu.miraria.guideathand_nyitottbalaton.map_module.GAHMapActivity;

final class ClearMapCallback implements ActionListener {
    final PoiPlaybackController outer;
    private final LocationProvider locationService;

    ClearMapCallback(PoiPlaybackController controller, LocationProvider locationService) {
        this.outer = controller;
        this.locationService = locationService;
    }

    @Override
    public final void onAction() {
        // Close stays disabled from here until showItem enables it again for the next item.
        this.outer.bottomPanel.setCloseEnabled(false);
        this.outer.pendingExtraPoi = null;
        this.outer.bottomPanel.hide();
        this.outer.poiPanel.hideExtraPoi();
        this.outer.poiPanel.hidePoiPicture();
        this.outer.poiPanel.hideMoments();
        this.outer.voiceService.finish();
        this.locationService.notifyLocationCallback();
        if (this.outer.context instanceof GAHMapActivity) {
            // The null checks only guard setHighlighted; selectedItem and currentTrack are set to
            // null in either case.
            if (((GAHMapActivity) this.outer.context).selectedItem != null) {
                ((GAHMapActivity) this.outer.context).selectedItem.setHighlighted(false);
            }
            ((GAHMapActivity) this.outer.context).selectedItem = null;
        }
        if (this.outer.context instanceof GAHMapActivity) {
            if (((GAHMapActivity) this.outer.context).currentTrack != null) {
                ((GAHMapActivity) this.outer.context).currentTrack.setHighlighted(false);
            }
            ((GAHMapActivity) this.outer.context).currentTrack = null;
        }
    }
}
