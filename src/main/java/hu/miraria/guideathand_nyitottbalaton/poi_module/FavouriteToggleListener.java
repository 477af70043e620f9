/*
 * Click handler for a list row's thumbnail that flips the row's POI between favourite and
 * non-favourite through the row's PoiManager, then swaps the icon to match.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.views.ManagedImageView;

final class FavouriteToggleListener implements View.OnClickListener {
    final PoiListItem poiListItem;

    FavouriteToggleListener(PoiListItem poiListItem) {
        this.poiListItem = poiListItem;
    }

    @Override
    public final void onClick(View v) {
        // The current state is read first so each tap toggles. The clicked view is cast to
        // ManagedImageView, so this listener must only be attached to such views.
        if (this.poiListItem.poiManager.isFavorite(this.poiListItem.poi)) {
            this.poiListItem.poiManager.removePoiFavorite(this.poiListItem.poi);
            ((ManagedImageView) v).setImage(GuideAtHandApplication.getInstance().getSettings().favoriteOffIcon);
        } else {
            this.poiListItem.poiManager.addPoiFavorite(this.poiListItem.poi);
            ((ManagedImageView) v).setImage(GuideAtHandApplication.getInstance().getSettings().favoriteOnIcon);
        }
        ((ManagedImageView) v).invalidate();
    }
}
