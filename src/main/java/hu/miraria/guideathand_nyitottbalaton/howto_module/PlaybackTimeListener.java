/*
 * On each position update, picks the image of the current slide with the latest start not after
 * the position and shows it.
 */
package hu.miraria.guideathand_nyitottbalaton.howto_module;

import android.util.Log;

import hu.miraria.guideathand_nyitottbalaton.audio.PositionListener;

final class PlaybackTimeListener implements PositionListener
{
  final HowToUseActivity activity;

  PlaybackTimeListener(HowToUseActivity activity)
  {
    this.activity = activity;
  }

  /** {@inheritDoc} */
  @Override
  public final void onPosition(int pos)
  {
    Log.i("sec", String.valueOf(pos));

    final Slide slide = activity.slides.get(activity.slideIndex);
    // Counts the images with start <= pos, minus one: with starts 0, 5 and 12 and pos 7, it ends
    // at 1.
    activity.voiceIndex = -1;

    for (final SlideImage image : slide.getImages())
    {
      if (image.getStart() <= pos)
      {
        activity.voiceIndex++;
      }
      else
      {
        break;
      }
    }

    activity.showVoiceImage(activity.voiceIndex);
  }
}
