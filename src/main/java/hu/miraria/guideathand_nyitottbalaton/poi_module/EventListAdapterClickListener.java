/*
 * Opens the detail screen for a tapped list entry by asking the given TrackListAdapter for the
 * item at that position. Only ExtraPOI items react, starting POIViewActivity with the same four
 * flags the other event listeners set.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import hu.miraria.guideathand_nyitottbalaton.poi_module.model.ExtraPOI;
import hu.miraria.guideathand_nyitottbalaton.utils.TrackListAdapter;

final class EventListAdapterClickListener implements AdapterView.OnItemClickListener {
    final EventListActivity activity;
    private final TrackListAdapter adapter;

    EventListAdapterClickListener(EventListActivity activity, TrackListAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ExtraPOI poi;
        Intent i;
        Object o = adapter.getItem(position);
        // Items of any other type, such as header rows, are ignored silently.
        if (o instanceof ExtraPOI) {
            poi = (ExtraPOI) o;
            i = new Intent(activity, POIViewActivity.class);
            i.putExtra("poi", poi);
            i.putExtra("from_poi_list", true);
            i.putExtra("event", true);
            i.putExtra("without_navigation", true);
            i.putExtra("showExtraVoices", true);
            activity.startActivity(i);
        }
    }
}
