/*
 * Click handler that opens POIViewActivity for one ExtraPOI and passes the host's cyclingEnabled
 * flag as showExtraVoices. It calls startActivity directly, while PoiClickListener goes through
 * POIViewActivity.openPoiView.
 */
package hu.miraria.guideathand_nyitottbalaton.controller;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.map_module.GAHMapActivity;
import hu.miraria.guideathand_nyitottbalaton.poi_module.POIViewActivity;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.ExtraPOI;

final class ExtraPoiClickListener implements View.OnClickListener {
    final PictureBoxController host;
    private final ExtraPOI extraPoi;

    ExtraPoiClickListener(PictureBoxController host, ExtraPOI extraPoi) {
        this.host = host;
        this.extraPoi = extraPoi;
    }

    @Override
    public final void onClick(View view) {
        // Only a map host has returnToMap set before the POI view opens; any other host activity
        // skips this step.
        if (host.activity instanceof GAHMapActivity) {
            ((GAHMapActivity) host.activity).returnToMap = true;
        }
        Intent intent = new Intent(host.activity, POIViewActivity.class);
        intent.putExtra("poi", this.extraPoi);
        intent.putExtra("showExtraVoices", host.cyclingEnabled);
        host.activity.startActivity(intent);
    }

}
