/*
 * Handles taps on the searchable POI list by taking the POI at the tapped position from the
 * adapter and opening a screen for it. Special-category POIs are reloaded from the manager and
 * opened with their sound. Main category 1 opens the editor, and all others open the POI view
 * directly. Unlike the category-list handler, there is no event-calendar branch.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import hu.miraria.guideathand_nyitottbalaton.moments_module.CreatePoiActivity;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.ExtraPOI;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.POI;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.PoiCategory;
import hu.miraria.guideathand_nyitottbalaton.utils.ImageSlider;

final class PoiItemClickListener implements AdapterView.OnItemClickListener {
    final POIListActivity activity;
    private final PoiListAdapter adapter;
    private final PoiManager poiManager;

    PoiItemClickListener(POIListActivity activity, PoiListAdapter adapter, PoiManager poiManager) {
        this.activity = activity;
        this.adapter = adapter;
        this.poiManager = poiManager;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The adapter indexes its filtered list, so the position maps to the right POI while a
        // search is active.
        final ExtraPOI poiData = (ExtraPOI) this.adapter.getItem(position);
        if(poiData.getMainCategory() == PoiCategory.CATEGORY_SPECIAL) {
            POI poi = this.poiManager.getPoi(poiData.getId());
            Intent intent = new Intent(this.activity, POIViewActivity.class);
            intent.putExtra("poi", poi);
            intent.putExtra("from_poi_list", true);
            intent.putExtra("without_navigation", true);
            intent.putExtra("showExtraVoices",true);
            // The reloaded POI's sound file id is passed as a string extra.
            intent.putExtra("play_voice", Integer.toString(poi.getSoundFileId()));
            POIViewActivity.openPoiView(this.activity, intent, poi.getHtmlFile() != null);
        } else if(poiData.getMainCategory() == 1) {
            Intent intent = new Intent(this.activity, CreatePoiActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("modifyPoiData", true);
            intent.putExtra("poi_id", poiData.getId());
            // ImageSlider's stored position is reset before the editor is started.
            ImageSlider.resetPosition();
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
