package hu.miraria.guideathand_nyitottbalaton.howto_module;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a Slide object and some its accessible methods.
 * 
 */
public final class Slide
{
  private List<SlideImage> images = new ArrayList<SlideImage>();
  private String voice;

  /**
   * Adds an image (row) to the slide.
   * 
   * @param image
   */

  public final void addImage(SlideImage image)
  {
    images.add(image);
  }

  /**
   * Set the voice file of Slide.
   * 
   * @param voiceId
   */
  public final void setVoice(String voiceId)
  {
    voice = voiceId;
  }

  /**
   * @return the voice file.
   */
  public final String getVoice()
  {
    return voice;
  }

  /**
   * Returns the internal list itself, so callers can change the slide's images.
   */
  public final List<SlideImage> getImages()
  {
    return images;
  }

}
