package hu.miraria.guideathand_nyitottbalaton.poi_module.model;

import hu.miraria.guideathand_nyitottbalaton.tour_module.model.GAHGeoPoint;
import hu.miraria.guideathand_nyitottbalaton.utils.LicenseManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The POI object that is displayed on the map and other places.
 */
public class POI implements Serializable
{
  /** Serial ID. */
  private static final long serialVersionUID = -1779033180590489083L;
  /** Geographic coordinate. */
  private GAHGeoPoint coordinate;
  /** Title. */
  private String title;
  /** Textual description. */
  private String description;
  /** Unique ID of the POI. */
  private int id;
  /** The ID of the sound file. */
  private int soundFileId = 0;
  /** Array of picture objects associated with the POI. */
  private List<POIPicture> pictures = new ArrayList<POIPicture>();
  /** Tour ID. */
  private String tourId;
  /** Priority of the POI. */
  private int priority = 0;
  /** Visibility radius. */
  private int radius = 40;
  /** Array of extra voices. */
  private List<POIVoice> extraVoices = new ArrayList<POIVoice>();
  /** Main category. */
  private int mainCategory = PoiCategory.CATEGORY_SPECIAL;
  /** Flag to indicate that the POI provides a foretaste. */
  private boolean foretaste = false;
  /** Hidden status, 0 by default. */
  private int hiddenStatus = 0;
  /** HTML file name. */
  private String htmlFile = null;
  /** Hidden title flag. */
  private boolean hiddenTitle = false;

  /**
   * Enables the foretaste mode of the POI.
   */
  public final void enableForetaste()
  {
    foretaste = true;
  }

  /**
   * @return the hiddenState
   */
  public final int getHiddenStatus()
  {
    return hiddenStatus;
  }

  /**
   * @return the htmlFile
   */

  public final String getHtmlFile()
  {
    return htmlFile;
  }

  /**
   * @return the hiddenTitle
   */

  public final boolean isHiddenTitle()
  {
    return hiddenTitle;
  }
  /**
   * Sets the geographic coordinate.
   *
   * @param coordinate the coordinate
   */
  public final void setCoordinate(GAHGeoPoint coordinate)
  {
    this.coordinate = coordinate;
  }
  /**
   * Sets the hidden title flag.
   *
   * @param hiddenTitle the hidden title flag
   */
  public final void setHiddenTitle(boolean hiddenTitle)
  {
    this.hiddenTitle = hiddenTitle;
  }
  /**
   * Sets the visible title.
   *
   * @param title the title
   */
  public void setTitle(String title)
  {
    this.title = title;
  }
  /**
   * Sets the POI Id.
   *
   * @param id the new id
   */
  public final void setId(int id)
  {
    this.id = id;
  }
  /**
   * Sets the sound file id.
   *
   * @param soundFileId the new sound file id
   */
  public final void setSoundFileId(int soundFileId)
  {
    this.soundFileId = soundFileId;
  }
  /**
   * Sets the priority of the POI.
   *
   * @param priority the new priority
   */
  public final void setPriority(int priority)
  {
    this.priority = priority;
  }
  /**
   * Sets the visibility radius of the POI. Non-positive values are ignored.
   *
   * @param radius the new radius
   */
  public final void setRadius(int radius)
  {
    // Non-positive values keep the previous radius, which starts at 40.
    if (radius > 0)
    {
      this.radius = radius;
    }
  }
  /**
   * Sets the main category.
   *
   * @param mainCategory the new main category
   */
  public final void setMainCategory(int mainCategory)
  {
    this.mainCategory = mainCategory;
  }
  /**
	 * @param hiddenStatus the hiddenStatus to set
	 */
	public final void setHiddenStatus(int hiddenStatus) {
		this.hiddenStatus = hiddenStatus;
	}
  /**
   * Sets the description.
   *
   * @param description the new description
   */
  public final void setDescription(String description)
  {
    this.description = description;
  }
  /**
   * Sets the tour id associated with the POI.
   *
   * @param tourId the new tour id
   */
  public final void setTourId(String tourId)
  {
    this.tourId = tourId;
  }
  /**
   * Sets the html file.
   *
   * @param htmlFile the new html file
   */
  public final void setHtmlFile(String htmlFile)
  {
    this.htmlFile = htmlFile;
  }

  /**
   * Matches filter according to the license of the tour.
   *
   * @param licenseManager license manager instance
   * @return true, if successful
   */
  
  public boolean matchesFilter(LicenseManager licenseManager)
  {
		// Needs a coordinate, or this throws. A 0,0 coordinate outside the regular category
		// bypasses the licence check.
		if(this.coordinate.getLatitude()==0 && this.coordinate.getLongitude()==0 && this.mainCategory!=PoiCategory.CATEGORY_REGULAR) {
			return true;
		}
    // The tour ID may be null; how that is handled is left to the licence manager.
    return licenseManager.verifyLicense(this.tourId);
  }
  /**
   * Gets the POI id.
   *
   * @return the id
   */
  public final int getId()
  {
    return id;
  }
  /**
   * Gets the geographic coordinate.
   *
   * @return the coordinate
   */
  public final GAHGeoPoint getCoordinate()
  {
    return coordinate;
  }
  /**
   * Gets the sound file id.
   *
   * @return the sound file id
   */
  public final int getSoundFileId()
  {
    return soundFileId;
  }
  /**
   * Gets the array of POI pictures.
   *
   * @return the pictures
   */
  public final List<POIPicture> getPictures()
  {
    return pictures;
  }
  /**
   * Gets the visible title of the POI.
   *
   * @return the title
   */
  public final String getTitle()
  {
    return title;
  }
  /**
   * Gets the description.
   *
   * @return description
   */
  public final String getDescription()
  {
    return description;
  }
  /**
   *
   * {@inheritDoc}
   */
  @Override
  public String toString()
  {
    // The concatenation turns a null title into "null" instead of throwing.
    return title + "";
  }
  /**
   * Gets the priority of the POI.
   *
   * @return the priority
   */
  public final int getPriority()
  {
    return priority;
  }
  /**
   * Gets the radius of visibility of the POI.
   *
   * @return the visibility radius
   */
  public final int getRadius()
  {
    return radius;
  }
  /**
   * Gets the additional voices array.
   *
   * @return extra voices
   */
  public final List<POIVoice> getExtraVoices()
  {
    return extraVoices;
  }
  /**
   * Gets the tour id associated.
   *
   * @return the tour id
   */
  public final String getTourId()
  {
    return tourId;
  }
  /**
   * Gets the main category associated to the POI.
   *
   * @return the main category
   */
  public final int getMainCategory()
  {
    return mainCategory;
  }
  /**
   * Verifies the foretaste flag.
   * @return true if the foretaste mode is enabled
   */
  public final boolean isForetaste()
  {
    return foretaste;
  }
}
