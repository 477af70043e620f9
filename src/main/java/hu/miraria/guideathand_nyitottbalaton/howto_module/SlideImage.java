package hu.miraria.guideathand_nyitottbalaton.howto_module;

/**
 * One timed image within a slide, with its start time in seconds into the slide's voice.
 */
public final class SlideImage
{
  private String image;
  private int start;

  /**
   * Sets the image.
   * 
   * @param image
   */
  public final void setImage(String image)
  {
    this.image = image;
  }

  /**
   * @return Returns the name of the image file.
   */
  public final String getImage()
  {
    return image;
  }

  /**
   * Sets the start of an image to the given value.
   * 
   * @param start
   */
  public final void setStart(int start)
  {
    // Seconds. The position listener compares it with the playback position, and the seek
    // listeners multiply it by 1000.
    this.start = start;
  }

  /**
   * @return Returns the starting time of the image.
   */
  public final int getStart()
  {
    return start;
  }
}
