/*
 * Closes the how-to slideshow screen when its close button is tapped, by finishing the activity.
 */
package hu.miraria.guideathand_nyitottbalaton.howto_module;

import android.view.View;

final class CloseClickListener implements View.OnClickListener
{
  final HowToUseActivity activity;

  CloseClickListener(HowToUseActivity activity)
  {
    this.activity = activity;
  }

  /** {@inheritDoc} */
  public final void onClick(View arg0)
  {
    activity.finish();
  }
}
