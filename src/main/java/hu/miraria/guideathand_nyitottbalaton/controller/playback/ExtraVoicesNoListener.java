/*
 * Handler for the No button of the extra-voices prompt opened by PoiPlaybackController.onComplete.
 * Clearing pendingExtraPoi and currentEntry lets showItem accept new items again. It then hides
 * the picture and panel, finishes playback and asks the location provider to report again.
 */
package hu.miraria.guideathand_nyitottbalaton.controller.playback;

import android.content.DialogInterface;

import hu.miraria.guideathand_nyitottbalaton.location.LocationProvider;

final class ExtraVoicesNoListener implements DialogInterface.OnClickListener {
    final PoiPlaybackController outer;
    private final LocationProvider locationService;

    ExtraVoicesNoListener(PoiPlaybackController controller, LocationProvider locationService) {
        this.outer = controller;
        this.locationService = locationService;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.outer.pendingExtraPoi = null;
        this.outer.poiPanel.hidePoiPicture();
        this.outer.bottomPanel.hide();
        this.outer.currentEntry = null;
        this.outer.voiceService.finish();
        this.locationService.notifyLocationCallback();
    }
}
