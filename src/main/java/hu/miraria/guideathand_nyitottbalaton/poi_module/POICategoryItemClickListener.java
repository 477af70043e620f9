/*
 * Handles taps on rows of the category list by reading the tapped row's data from the activity's
 * listItems and choosing a screen from its type. A category opens a nested category list for its
 * id. A POI is routed by its main category and child events to a POI view, the POI editor or an
 * event calendar. The two type checks run one after the other, so data of neither type does
 * nothing.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import hu.miraria.guideathand_nyitottbalaton.moments_module.CreatePoiActivity;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.ExtraPOI;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.OpenIntervall;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.POI;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.PoiCategory;
import hu.miraria.guideathand_nyitottbalaton.utils.ImageSlider;
import hu.miraria.guideathand_nyitottbalaton.utils.ListItem;

import java.util.Date;
import java.util.List;

final class POICategoryItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Used only to reload the POI by id in the special-category branch.
     */
    private final PoiManager poiManager;
    final POICategoryListActivity activity;

    POICategoryItemClickListener(final POICategoryListActivity activity, PoiManager poiManager) {
        this.activity = activity;
        this.poiManager = poiManager;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The position indexes activity.listItems directly, so that list must match the rows the
        // list view shows.
        Object data = ((ListItem) this.activity.listItems.get(position)).getData();
        if(data instanceof PoiCategory) {
            PoiCategory category = (PoiCategory) data;
            Intent intent = new Intent(this.activity, POICategoryListActivity.class);
            // The nested list starts without CLEAR_TOP or finish(), so going back returns to this
            // level.
            intent.putExtra("parent_category", category.getId());
            this.activity.startActivity(intent);
        }

        if(data instanceof ExtraPOI) {
            final ExtraPOI poiData = (ExtraPOI) data;
            // Special-category POIs are reloaded by id from the manager, and the reloaded POI's
            // sound file id is passed as a string for playback.
            if(poiData.getMainCategory() == PoiCategory.CATEGORY_SPECIAL) {
                POI poi = this.poiManager.getPoi(poiData.getId());
                Intent intent = new Intent(this.activity, POIViewActivity.class);
                intent.putExtra("poi", poi);
                intent.putExtra("from_poi_list", true);
                intent.putExtra("without_navigation", true);
                intent.putExtra("showExtraVoices",true);
                intent.putExtra("play_voice", Integer.toString(poi.getSoundFileId()));
                // The last argument is true when the POI has an HTML file; openPoiView decides
                // what to do with it.
                POIViewActivity.openPoiView(this.activity, intent, poi.getHtmlFile() != null);
            } else if(poiData.getMainCategory() == 1) {
                Intent intent = new Intent(this.activity, CreatePoiActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("modifyPoiData", true);
                intent.putExtra("poi_id", poiData.getId());
                ImageSlider.resetPosition();
                this.activity.startActivity(intent);
            } else if(poiData.getChildEvents().size() > 0) {
                Intent intent = new Intent(this.activity, EventCalendarActivity.class);
                intent.putExtra("poi", poiData);
                // The date defaults to now. If the POI has intervals, the first interval's start
                // plus 15 minutes is used instead, e.g. 10:00 becomes 10:15.
                Date date = new Date();
                List<OpenIntervall> intervalls = poiData.getIntervalls();
                if(intervalls != null && intervalls.size() > 0) {
                    Date firstDate = intervalls.get(0).getFromDate();
                    long dateLong = firstDate.getTime();
                    dateLong += 15 * 60 * 1000;
                    date = new Date(dateLong);
                }
                intent.putExtra("date", date);
                this.activity.startActivity(intent);
            } else {
                Intent intent = new Intent(activity, POIViewActivity.class);
                intent.putExtra("poi", poiData);
                intent.putExtra("from_poi_list", true);
                intent.putExtra("without_navigation", true);
                intent.putExtra("showExtraVoices",true);
                this.activity.startActivity(intent);
            }
        }
    }
}
