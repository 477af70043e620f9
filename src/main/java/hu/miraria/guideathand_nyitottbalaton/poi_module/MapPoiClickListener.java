/*
 * Opens the map screen in "one_poi" mode for a single POI and sets the activity's resumed flag
 * before leaving.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.map_module.GAHMapActivity;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.ExtraPOI;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.POI;

final class MapPoiClickListener implements View.OnClickListener {

    private final POI poi;

    final POIViewActivity activity;

    MapPoiClickListener(final POIViewActivity activity1, final POI poi1) {

        this.activity = activity1;
        this.poi = poi1;
    }

    @Override
    public final void onClick(final View arg0) {
        activity.resumed = true;
        final Intent intent = new Intent(activity, GAHMapActivity.class);
        intent.putExtra("mode", "one_poi");
        // An ExtraPOI is sent under the "extra_poi" key, and any other POI under "poi".
        if (poi instanceof ExtraPOI)
        {
            intent.putExtra("extra_poi", poi);
        } else
        {
            intent.putExtra("poi", poi);
        }
        // 0x4000000 is Intent.FLAG_ACTIVITY_CLEAR_TOP. If a map activity is already in the task,
        // the activities above it are closed and it is brought forward instead of a second one
        // being started.
        intent.addFlags(0x4000000);
        activity.startActivity(intent);
    }
}
