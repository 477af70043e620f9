package hu.miraria.guideathand_nyitottbalaton.foretaste_module;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import hu.miraria.guideathand_nyitottbalaton.poi_module.POIViewActivity;
import hu.miraria.guideathand_nyitottbalaton.poi_module.PoiManager;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.POI;

/**
 * This class defines what happens if a list item of the foretaste list is clicked.
 * 
 */
final class ForetasteItemClickListener implements AdapterView.OnItemClickListener
{
  final ForetasteActivity activity;
  private final PoiManager poiService;

  ForetasteItemClickListener(ForetasteActivity activity, PoiManager poiService)
  {
    this.activity = activity;
    this.poiService = poiService;
  }

  /**
   * {@inheritDoc}
   * <p>
   * Creates an intent and puts poi-related information and connects the intent to POIViewActitvity.
   * </p>
   */
  public final void onItemClick(AdapterView<?> parent, View v, int position, long id)
  {
    // get intent to target activity
    POI poi = poiService.getPoi((int) id);
    Intent intent = new Intent(activity, POIViewActivity.class);

    intent.putExtra("poi", poi);
    intent.putExtra("without_navigation", true);
    intent.putExtra("disable_poidata", true);
    // The sound file id is passed as a string, not as an int extra.
    intent.putExtra("play_voice", Integer.toString(poi.getSoundFileId()));
    intent.putExtra("foretaste", true);

    // The last argument tells the POI view whether the POI has an HTML file.
    POIViewActivity.openPoiView(activity, intent, poi.getHtmlFile() != null);
  }
}
