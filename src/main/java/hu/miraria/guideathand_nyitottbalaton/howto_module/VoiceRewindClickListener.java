/*
 * Seeks back to the start of the previous image in the current slide; at the first image the tap
 * is ignored. start is scaled by 1000, so a start of 3 seeks to 3000.
 */
package hu.miraria.guideathand_nyitottbalaton.howto_module;

import android.view.View;

final class VoiceRewindClickListener implements View.OnClickListener
{
  final HowToUseActivity activity;

  VoiceRewindClickListener(HowToUseActivity activity)
  {
    this.activity = activity;
  }

  /** {@inheritDoc} */
  public final void onClick(View paramView)
  {
    if (activity.voiceIndex > 0)
    {
      activity.voiceIndex--;

      SlideImage image = activity.slides.get(activity.slideIndex).getImages().get(activity.voiceIndex);

      activity.player.seekTo(image.getStart() * 1000);
    }
  }
}
