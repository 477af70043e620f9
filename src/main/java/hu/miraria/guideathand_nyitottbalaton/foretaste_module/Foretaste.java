package hu.miraria.guideathand_nyitottbalaton.foretaste_module;

/**
 * This class represents a foretaste object.
 * 
 */
public final class Foretaste
{
  private long id;
  private String picture;
  private String title;
  private String description;

  /**
   * @return Returns the id of the foretaste.
   */
  public final long getId()
  {
    return id;
  }

  /**
   * @param sentId
   *          Handled foretaste's id.
   */
  public final void setId(long sentId)
  {
    // Used as the list row id and as the POI lookup key.
    id = sentId;
  }

  /**
   * @param path
   *          Path of the picture which will be inherited to the foretaste.
   */
  public final void setPicture(String path)
  {
    // A bare name: the adapter adds ".gh" and resolves it to a content path.
    picture = path;
  }

  /**
   * @return Returns the path of the picture.
   */
  public final String getPicture()
  {
    return picture;
  }

  /**
   * @param text
   *          Title which will be inherited to the foretaste.
   */
  public final void setTitle(String text)
  {
    title = text;
  }

  /**
   * @return Returns the title.
   */
  public final String getTitle()
  {
    return title;
  }
  
  /**
   * @param text
   *          Description which will be inherited to the foretaste.
   */
  public final void setDescription(String text)
  {
    description = text;
  }

  /**
   * @return Returns the description.
   */
  public final String getDescription()
  {
    return description;
  }
}
