package hu.miraria.guideathand_nyitottbalaton.poi_module.model;

import java.io.Serializable;

/**
 * POI picture entry class.
 */
public class POIPicture implements Serializable
{
  /** Serial ID. */
  private static final long serialVersionUID = -4039499938463423843L;
  /** The ID of the picture. */
  private int id;
  /** The text associated with the picture. */
  private String description;
  /** The video associated with the picture. */
  private String video;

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
   * Gets the ID.
   *
   * @return the id
   */
  public final int getId()
  {
    return id;
  }
  /**
   * Gets the description.
   *
   * @return the description
   */
  public final String getDescription()
  {
    return this.description;
  }
  /**
   * Gets the video resource name.
   *
   * @return the video
   */
  public final String getVideo()
  {
    return video;
  }
  /**
   * Instantates a new poi picture.
   */
  public POIPicture()
  {
  }
  /**
   * Instantates a new poi picture.
   *
   * @param resourceId the resource id
   * @param description the description
   * @param video the video resource name
   */
  public POIPicture(int resourceId, String description, String video)
  {
    // The id field stores the resource ID passed in.
    this.id = resourceId;
    this.description = description;
    this.video = video;
  }
}
