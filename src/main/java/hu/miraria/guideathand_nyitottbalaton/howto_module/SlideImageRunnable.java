/*
 * Updates the how-to screen for one image of the current slide. It sets the voice rewind and
 * forward icons to inactive at the first and last image, then loads the image through the
 * activity's bitmap cache, rounds its corners and puts it in the image view. Posted by
 * showVoiceImage, it reads slideIndex when it runs, not when it is posted.
 */
package hu.miraria.guideathand_nyitottbalaton.howto_module;

import android.graphics.Bitmap;
import android.widget.ImageView;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.utils.ImageTransforms;

final class SlideImageRunnable implements Runnable
{
  final HowToUseActivity activity;
  private final int imageIndex;

  SlideImageRunnable(HowToUseActivity activity, int imageIndex)
  {
    this.activity = activity;
    this.imageIndex = imageIndex;
  }

  /**
   * {@inheritDoc}
   */
  public final void run()
  {
    try
    {
      if (imageIndex == 0)
      {
        activity.findViewById(R.howtouse.voice_rewind_image).setBackgroundResource(
            R.drawable.audioplayer_voice_rwd_inactive);
      }
      else
      {
        activity.findViewById(R.howtouse.voice_rewind_image).setBackgroundResource(R.drawable.audioplayer_voice_rwd);
      }
      activity.findViewById(R.howtouse.voice_rewind_image).invalidate();

      // Compared with the current slide's image count, so a slide with a single image shows both
      // icons inactive.
      if (imageIndex == activity.slides.get(activity.slideIndex).getImages().size() - 1)
      {
        activity.findViewById(R.howtouse.voice_forward_image).setBackgroundResource(
            R.drawable.audioplayer_voice_fwd_inactive);
      }
      else
      {
        activity.findViewById(R.howtouse.voice_forward_image).setBackgroundResource(R.drawable.audioplayer_voice_fwd);
      }
      activity.findViewById(R.howtouse.voice_forward_image).invalidate();

      SlideImage slideImage = activity.slides.get(activity.slideIndex).getImages().get(imageIndex);

      Bitmap bitmap = ImageTransforms.roundCorners(activity.bitmapCache.getOrLoad("file://"
          + MapAssets.resolveContentPath(slideImage.getImage() + ".gh")), false);
      
      ((ImageView) activity.findViewById(R.howtouse.image)).setImageBitmap(bitmap);

    }
    catch (Exception e)
    {
      activity.log.error("Cannot setup slide image!", e);
    }

  }
}
