/*
 * Toggles a POI's favorite state. Each tap asks PoiManager whether the POI is a favorite, flips it
 * with the matching add or remove call, and sets the share panel's favorite button to the off or
 * on drawable to match the new state.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.view.View;
import android.widget.ImageView;

import hu.miraria.guideathand_nyitottbalaton.poi_module.model.POI;

final class FavoriteClickListener implements View.OnClickListener {

    private final PoiManager poiService;

    private final POI poi;

    final POIViewActivity activity;

    FavoriteClickListener(final POIViewActivity activity, final PoiManager poiService, final POI poi) {
        this.activity = activity;
        this.poiService = poiService;
        this.poi = poi;
    }

    @Override
    public final void onClick(final View view) {
        // The state is read from the service on every tap instead of being cached, so the icon
        // follows whatever the service reports.
        if (poiService.isPoiFavorite(poi))
        {
            poiService.removePoiFavorite(poi);
            final ImageView favoriteButton = (ImageView)activity.findViewById(hu.miraria.guideathand_nyitottbalaton.R.share_panel.favorite_button);
            favoriteButton.setImageResource(hu.miraria.guideathand_nyitottbalaton.R.drawable.favorite_off);
        } else
        {
            poiService.addPoiFavorite(poi);
            final ImageView favoriteButton = (ImageView)activity.findViewById(hu.miraria.guideathand_nyitottbalaton.R.share_panel.favorite_button);
            favoriteButton.setImageResource(hu.miraria.guideathand_nyitottbalaton.R.drawable.favorite_on);
        }
    }

}
