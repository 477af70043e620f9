/*
 * Steps back to the previous slide on tap and restarts it through showSlide; on the first slide
 * the tap is ignored.
 */
package hu.miraria.guideathand_nyitottbalaton.howto_module;

import android.view.View;

final class RewindClickListener implements View.OnClickListener
{
  final HowToUseActivity activity;

  RewindClickListener(HowToUseActivity activity)
  {
    this.activity = activity;
  }

  /** {@inheritDoc} */
  public final void onClick(View arg0)
  {
    if (activity.slideIndex > 0)
    {
      activity.slideIndex--;
      activity.showSlide();
    }
  }
}
