/*
 * Click handler that hides the menu view of the held activity; ShowMenuListener makes the same
 * view visible again.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.R;

/**
 * Listener that hides the menu of the activity.
 */
final class HideMenuListener implements android.view.View.OnClickListener
{
  final ExtraPOIViewActivity activity;
  HideMenuListener(ExtraPOIViewActivity activity)
  {
    this.activity = activity;
  }
  @Override public final void onClick(View v)
  {
    // GONE rather than INVISIBLE, so the hidden menu also gives up its layout space until it is
    // shown.
    activity.findViewById(R.extra_poiview.menu).setVisibility(View.GONE);
  }
}
