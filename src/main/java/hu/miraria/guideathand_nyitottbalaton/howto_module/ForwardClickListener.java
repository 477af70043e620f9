/*
 * Moves the slideshow to the next slide on tap; on the last slide it does nothing, so the index
 * never passes slides.size() - 1.
 */
package hu.miraria.guideathand_nyitottbalaton.howto_module;

import android.view.View;

final class ForwardClickListener implements View.OnClickListener
{
  final HowToUseActivity activity;

  ForwardClickListener(HowToUseActivity activity)
  {
    this.activity = activity;
  }

  /** {@inheritDoc} */
  public final void onClick(View arg0)
  {
    if (activity.slideIndex < activity.slides.size() - 1)
    {
      activity.slideIndex++;
      activity.showSlide();
    }
  }
}
