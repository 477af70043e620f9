/*
 * Called when a slide's voice file ends: advances to the next slide, or closes the slideshow once
 * the last slide has finished playing.
 */
package hu.miraria.guideathand_nyitottbalaton.howto_module;

import hu.miraria.guideathand_nyitottbalaton.audio.CompletionCallback;

final class SlideFinishedListener implements CompletionCallback
{
  final HowToUseActivity activity;

  SlideFinishedListener(HowToUseActivity activity)
  {
    this.activity = activity;
  }

  /** {@inheritDoc} */
  @Override
  public final void onComplete()
  {
    activity.slideIndex++;
    if (activity.slideIndex < activity.slides.size())
    {
      activity.showSlide();
    }
    else
    {
       activity.finish();
    }
  }
}
