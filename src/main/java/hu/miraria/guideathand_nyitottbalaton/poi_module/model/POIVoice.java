package hu.miraria.guideathand_nyitottbalaton.poi_module.model;

import java.io.Serializable;

/**
 * POI Voice entry class.
 */
public class POIVoice implements Serializable
{
  /** Serial ID. */
  private static final long serialVersionUID = -7657865152383846246L;
  /** The ID of the voice sample. */
  private int id;
  /** Caption of the voice fragment. */
  private String caption;

  /**
   * Gets the ID.
   *
   * @return the id
   */
  public final int getId()
  {
    return this.id;
  }
  /**
   * Sets the ID.
   *
   * @param id the new id
   */
  public final void setId(int id)
  {
    this.id = id;
  }
  /**
   * Sets the caption.
   *
   * @param caption the new caption
   */
  public final void setCaption(String caption)
  {
    this.caption = caption;
  }
  /**
   * Gets the caption.
   *
   * @return the caption
   */
  public final String getCaption()
  {
    return caption;
  }

  /**
   * Instantates a new POI voice.
   */
  public POIVoice()
  {
  }
  /**
   * Instantates a new POI voice.
   *
   * @param resourceId the resource id
   * @param caption the caption
   */
  public POIVoice(int resourceId, String caption)
  {
    // The id field stores the resource ID passed in.
    this.id = resourceId;
    this.caption = caption;
  }
}
