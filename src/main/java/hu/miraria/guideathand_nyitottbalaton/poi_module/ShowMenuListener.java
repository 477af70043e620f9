/*
 * Click handler that sets the activity's menu view to VISIBLE, undoing HideMenuListener, which
 * sets the same view to GONE.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.R;

/**
 * Listener that shows the menu of the activity.
 */
final class ShowMenuListener implements android.view.View.OnClickListener
{
  final ExtraPOIViewActivity activity;
  ShowMenuListener(ExtraPOIViewActivity activity)
  {
    this.activity = activity;
  }
  @Override public final void onClick(View v)
  {
    activity.findViewById(R.extra_poiview.menu).setVisibility(View.VISIBLE);
  }
}
