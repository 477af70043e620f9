/*
 * Opens POIViewActivity for the alarm row's POI. It passes the POI as the poi extra, along with
 * flags for event mode, list origin, no navigation and extra voices.
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.poi_module.POIViewActivity;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.ExtraPOI;

/**
 * Opens the details of the alarm referred by an {@link AlarmItemView}.
 */
final class OpenAlarmListener implements View.OnClickListener {
    
    final AlarmItemView item;

    OpenAlarmListener(final AlarmItemView item) {
        super();
        this.item = item;
    }

    @Override
    public final void onClick(final View v) {
        // The cast requires alarm POIs to be ExtraPOI instances; any other POI type throws
        // ClassCastException here.
        final ExtraPOI eventPoi = (ExtraPOI)item.poi;
        final Intent intent =
                new Intent(item.activity, POIViewActivity.class);
        intent.putExtra("poi", eventPoi);
        intent.putExtra("from_poi_list", true);
        
        intent.putExtra("event", true);
        intent.putExtra("without_navigation", true);
        intent.putExtra("showExtraVoices", true);
        item.activity.startActivity(intent);
    }
}
