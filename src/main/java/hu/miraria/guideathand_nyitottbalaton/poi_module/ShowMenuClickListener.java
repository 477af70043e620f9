/*
 * Shows the extra POI view's menu on a tap. The value 0 is View.VISIBLE, which undoes
 * HideMenuClickListener setting the same view to GONE.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.view.View;

final class ShowMenuClickListener implements View.OnClickListener {

    final POIViewActivity activity;

    ShowMenuClickListener(final POIViewActivity activity1)
    {
        this.activity = activity1;
    }

    @Override
    public final void onClick(final View view)
    {
        View menu = activity.findViewById(hu.miraria.guideathand_nyitottbalaton.R.extra_poiview.menu);
        menu.setVisibility(0);
    }
}
