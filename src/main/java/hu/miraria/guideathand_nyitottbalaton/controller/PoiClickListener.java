/*
 * Click handler that opens POIViewActivity for a regular POI. Besides the POI it passes the host's
 * cyclingEnabled flag as showExtraVoices and the host's poiIndex as picture_index.
 */
package hu.miraria.guideathand_nyitottbalaton.controller;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.map_module.GAHMapActivity;
import hu.miraria.guideathand_nyitottbalaton.poi_module.POIViewActivity;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.POI;

final class PoiClickListener implements View.OnClickListener {
    final PictureBoxController host;
    private final POI poi;

    PoiClickListener(PictureBoxController host, POI poi) {
        this.host = host;
        this.poi = poi;
    }

    @Override
    public final void onClick(View view) {
        if (host.activity instanceof GAHMapActivity) {
            ((GAHMapActivity) host.activity).returnToMap = true;
        }
        Intent intent = new Intent(host.activity, POIViewActivity.class);
        intent.putExtra("poi", this.poi);
        intent.putExtra("showExtraVoices", host.cyclingEnabled);
        intent.putExtra("picture_index", host.poiIndex);
        // openPoiView gets the host activity, the built intent, and whether the POI has an HTML
        // file, meaning getHtmlFile is not null.
        POIViewActivity.openPoiView(host.activity, intent, this.poi.getHtmlFile() != null);
    }
}
