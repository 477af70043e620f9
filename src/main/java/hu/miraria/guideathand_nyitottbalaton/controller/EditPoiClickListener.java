/*
 * Click handler that opens CreatePoiActivity to edit one stored POI id. It starts from the
 * activity held by a PictureBoxController, and its extras mark the request as a modification
 * coming from the map.
 */
package hu.miraria.guideathand_nyitottbalaton.controller;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.moments_module.CreatePoiActivity;
import hu.miraria.guideathand_nyitottbalaton.utils.ImageSlider;

final class EditPoiClickListener implements View.OnClickListener {
    final PictureBoxController host;
    private final int poiId;

    EditPoiClickListener(PictureBoxController host, int poiId) {
        this.host = host;
        this.poiId = poiId;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(host.activity, CreatePoiActivity.class);
        intent.addFlags(67108864);
        intent.putExtra("modifyPoiData", true);
        intent.putExtra("poi_id", this.poiId);
        intent.putExtra("from_map", true);
        // The slider reset runs before startActivity, so it happens before the edit screen is
        // created.
        ImageSlider.resetPosition();
        host.activity.startActivity(intent);
    }

}
