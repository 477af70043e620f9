/*
 * Hides the extra POI view's menu on a tap. The value 8 is View.GONE, so the menu also stops
 * taking layout space. ShowMenuClickListener sets the same view back to visible.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.view.View;

final class HideMenuClickListener
    implements android.view.View.OnClickListener
{

    final POIViewActivity activity;

    HideMenuClickListener(final POIViewActivity activity1)
    {
        this.activity = activity1;
    }

    @Override
    public final void onClick(final View view)
    {
        View menu = activity.findViewById(hu.miraria.guideathand_nyitottbalaton.R.extra_poiview.menu);
        menu.setVisibility(8);
    }
}
