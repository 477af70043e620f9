/*
 * Jumps playback to the next image of the current slide by raising voiceIndex and seeking to that
 * image's start; it does not change the displayed image itself.
 */
package hu.miraria.guideathand_nyitottbalaton.howto_module;

import android.util.Log;
import android.view.View;

final class VoiceForwardClickListener implements View.OnClickListener
{
  final HowToUseActivity activity;

  VoiceForwardClickListener(HowToUseActivity activity)
  {
    this.activity = activity;
  }

  /** {@inheritDoc} */
  public final void onClick(View paramView)
  {
    try
    {
      if (activity.voiceIndex < activity.slides.get(activity.slideIndex).getImages().size() - 1)
      {
        activity.voiceIndex++;

        SlideImage image = activity.slides.get(activity.slideIndex).getImages().get(activity.voiceIndex);

        // start is scaled by 1000 for seekTo: a start of 5 seeks to 5000.
        activity.player.seekTo(image.getStart() * 1000);
      }
    }
    catch (Exception e)
    {
      Log.e(getClass().getName(), "Forward error!", e);
    }
  }
}
