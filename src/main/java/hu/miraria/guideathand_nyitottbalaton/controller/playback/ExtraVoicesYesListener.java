/*
 * Handler for the Yes button of the extra-voices prompt. It opens POIViewActivity for the prompted
 * POI with scroll_down and showExtraVoices set, then resets the controller's prompt state and
 * hides its playback UI.
 */
package hu.miraria.guideathand_nyitottbalaton.controller.playback;

import android.content.DialogInterface;
import android.content.Intent;

import hu.miraria.guideathand_nyitottbalaton.map_module.GAHMapActivity;
import hu.miraria.guideathand_nyitottbalaton.poi_module.POIViewActivity;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.POI;

final class ExtraVoicesYesListener implements DialogInterface.OnClickListener {
    final PoiPlaybackController outer;
    private final POI poi;

    ExtraVoicesYesListener(PoiPlaybackController controller, POI poi) {
        this.outer = controller;
        this.poi = poi;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // returnToMap is set only when the controller's context is the map activity.
        if (this.outer.context instanceof GAHMapActivity) {
            ((GAHMapActivity) this.outer.context).returnToMap = true;
        }
        Intent intent = new Intent(this.outer.context, POIViewActivity.class);
        intent.putExtra("poi", this.poi);
        intent.putExtra("scroll_down", true);
        intent.putExtra("showExtraVoices", true);
        POIViewActivity.openPoiView(this.outer.context, intent, this.poi.getHtmlFile() != null);
        // showItem ignores new items while either of these fields is set, so clearing them after
        // the view opens unblocks it.
        this.outer.pendingExtraPoi = null;
        this.outer.currentEntry = null;
        this.outer.voiceService.finish();
        this.outer.bottomPanel.hide();
        this.outer.poiPanel.hidePoiPicture();
    }
}
