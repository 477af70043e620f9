/*
 * Passes the POI's latitude and longitude to the activity's location tracker, which shows a
 * navigation dialog for that point. The POI must have a coordinate, or the call fails on a null
 * dereference.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.poi_module.model.POI;

final class NavigateClickListener implements View.OnClickListener {

    private final POI poi;

    final POIViewActivity activity;

    NavigateClickListener(final POIViewActivity activity1, final POI poi1) {
        this.activity = activity1;
        this.poi = poi1;
    }

    @Override
    public void onClick(final View arg0) {
        activity.locationTracker.showNavigationDialog(activity, poi.getCoordinate().getLatitude(), poi.getCoordinate().getLongitude());
    }
}
