/*
 * Opens a nested POI in a new POIViewActivity that is pushed on top of the current one.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.poi_module.model.ExtraPOI;

final class OpenNestedPoiClickListener implements View.OnClickListener {

    private final ExtraPOI poi;

    final POIViewActivity activity;

    OpenNestedPoiClickListener(final POIViewActivity activity1, final ExtraPOI poi1) {
        this.activity = activity1;
        this.poi = poi1;
    }

    @Override
    public final void onClick(final View view) {
        final Intent intent = new Intent(activity,
                POIViewActivity.class);
        // The child's level is the parent's plus one, so level 2 opens as 3. The other flags mark
        // it as opened from a list, without navigation, and with extra voices.
        intent.putExtra("level", activity.level+1);
        intent.putExtra("poi", poi);
        intent.putExtra("from_poi_list", true);
        intent.putExtra("without_navigation", true);
        intent.putExtra("showExtraVoices", true);
        activity.startActivity(intent);
    }
}
