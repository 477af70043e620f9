/*
 * Forwards a tap to the POI view's refresh method. All of the refresh work happens in
 * POIViewActivity, and this listener only binds it to a view.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {

    final POIViewActivity activity;

    RefreshClickListener(final POIViewActivity activity1)
    {
        this.activity = activity1;
    }

    @Override
    public final void onClick(final View view) {
        activity.refresh();
    }
}
