/*
 * Toggles playback of the slideshow voice: a tap pauses while playing and resumes while paused,
 * and swaps the button icon to show the action the next tap will take.
 */
package hu.miraria.guideathand_nyitottbalaton.howto_module;

import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.R;

final class PlayPauseClickListener implements View.OnClickListener
{
  final HowToUseActivity activity;

  PlayPauseClickListener(HowToUseActivity activity)
  {
    this.activity = activity;
  }

  /** {@inheritDoc} */
  public final void onClick(View paramView)
  {
    if (!activity.player.isPaused())
    {
      activity.player.pause();
      activity.findViewById(R.howtouse.play_pause_image).setBackgroundResource(R.drawable.audioplayer_play);
    }
    else
    {
      activity.player.start();
      activity.findViewById(R.howtouse.play_pause_image).setBackgroundResource(R.drawable.audioplayer_pause);
    }
  }
}
