package hu.miraria.guideathand_nyitottbalaton.poi_module.model;

import hu.miraria.guideathand_nyitottbalaton.utils.FormatUtils;
import hu.miraria.guideathand_nyitottbalaton.utils.LicenseManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * The extra POI class providing more detailed information of interest points.
 */
public class ExtraPOI extends POI
{
  /** Serial ID. */
  private static final long serialVersionUID = -7422330078265618176L;
  /** Category of interest point. */
  private String category;
  /** Address of the POI. */
  private String address;
  /** Primary phone number. */
  private String phone1;
  /** Fax number. */
  private String fax;
  /** Second phone number. */
  private String phone2;
  /** Mobile phone number. */
  private String mobile;
  /** Email. */
  private String email;
  /** Link to the web page of the extra POI. */
  private String web;
  /** The contents of the HTML page. */
  private String html;
  /** List of main categories. */
  private List<Integer> mainCategories = new ArrayList<Integer>();
  /** List of open/close intervalls. */
  private List<OpenIntervall> intervalls = new ArrayList<OpenIntervall>();
  /** Custom open text. Shown for user instead of open or close intervalls when this field is filled in. */
  private String openText;
  /** List of POIs. */
  private List<Integer> pois = new ArrayList<Integer>();
  /** To which event is this event is a repeat of. */
  private int parentEvent = 0;
  /** To this event, which events are a repeat of this event. */
  private List<ExtraPOI> childEvents = new ArrayList<ExtraPOI>();
  /** Simple title used for filtering. */
  private String filterTitle;
  /**
   * Gets the simple title used for filtering.
   *
   * @return the simple title
   */
  public final String getFilterTitle()
  {
    return filterTitle;
  }
  /**
   * Set the parent event ID.
   *
   * @param parentEvent the parent event
   */
  public final void setParentEvent(int parentEvent)
  {
    this.parentEvent = parentEvent;
  }
  /**
   * Extra POIs are not restricted by the license.
   *
   * @return always true
   */
  @Override
  public final boolean matchesFilter(LicenseManager license)
  {
    // Always true, so extra POIs skip the coordinate and tour licence check of the base class.
    return true;
  }
  /**
   * Checks whether the first intervall covering the timestamp is open on the given day.
   *
   * @param day the day of the week as a Calendar ID
   * @param timestamp the time in milliseconds
   * @return true, if open or no intervalls are set
   */
  public final boolean isOpenAt(int day, long timestamp)
  {
    // Used as a flag: 1 only when there are no intervals, so an empty list means open.
    int implicitlyOpen = 0;
    if ((intervalls.size() == 0))
    {
      implicitlyOpen = 1;
    }
    else
    {
      for (OpenIntervall interv : intervalls)
      {
        // Both ends are inclusive. The first matching interval decides, so any later overlapping
        // interval is never consulted.
        if ((interv.getFromTime() <= timestamp) && (interv.getToTime() >= timestamp))
        {
          // Only tests whether the weekday is listed at all, not the hours on that day.
          return interv.getDayOfWeekMap().containsKey(day);
        }
      }
    }
    // Reached with intervals present only when no interval covers the timestamp, which gives
    // false.
    return implicitlyOpen == 1;
  }
  private boolean isOpenOn(Date date)
  {
    Calendar c = Calendar.getInstance();
    c.setTime(date);
    // No intervals means always open, the same rule as isOpenAt.
    if (this.intervalls.isEmpty()) return true;
    // Fast check by daily intervals
    if (!isOpenAt(c.get(Calendar.DAY_OF_WEEK), c.getTimeInMillis())) return false;
    // Detailed test by filter
    int currentDay = c.get(Calendar.DAY_OF_WEEK);
    // Time packed as HHMM, e.g. 14:05 becomes 1405, so plain integer comparison orders times
    // within one day.
    int time = c.get(Calendar.HOUR_OF_DAY) * 100 + c.get(Calendar.MINUTE);
    // Only intervals whose date range covers the time are searched once the fast check has
    // passed.
    for (OpenIntervall oi : this.intervalls)
    {
      if (oi.getFromTime() > c.getTimeInMillis() || oi.getToTime() < c.getTimeInMillis()) continue;
      for (OpenDay day : oi.getOpenDays())
      {
        if (day.getDayNum() == currentDay)
        {
          for (OpenDayIntervall intr : day.getDayIntervalls())
          {
            // Both ends are inclusive, e.g. 0900 to 1700 matches at exactly 17:00. A range that
            // passes midnight never matches.
            if (intr.getFromHour() * 100 + intr.getFromMinute() <= time && intr.getToHour() * 100 + intr.getToMinute() >= time)
              return true;
          }
        }
      }
    }
    // Failed both filtering method
    return false;
  }
  /**
   * Sets extra information about the title.
   * @param title the title to be set
   */
  @Override
  public final void setTitle(String title)
  {
    super.setTitle(title);
    // Keeps the filter title in step with every title change; it stays null until setTitle is
    // called.
    this.filterTitle = FormatUtils.toAsciiLowercase(title);
  }
  /** @return Category */
  public final String getCategory()
  {
    return category;
  }
  /** @param category Category */
  public final void setCategory(String category)
  {
    this.category = category;
  }
  /** @return Address */
  public final String getAddress()
  {
    return address;
  }
  /** @param address Address */
  public final void setAddress(String address)
  {
    this.address = address;
  }
  /** @return Telephone1 */
  public final String getPhone1()
  {
    return phone1;
  }
  /** @param phone1 Telephone1 */
  public final void setPhone1(String phone1)
  {
    this.phone1 = phone1;
  }
  /** @return E-mail address */
  public final String getEmail()
  {
    return email;
  }
  /** @param phone2 Telephone2 */
  public final void setPhone2(String phone2)
  {
    this.phone2 = phone2;
  }
  /** @return Web page. */
  public final String getWeb()
  {
    return web;
  }
  /** @param mobile Mobile phone */
  public final void setMobile(String mobile)
  {
    this.mobile = mobile;
  }
  /** @return HTML page */
  public final String getHtml()
  {
    return html;
  }
  /** @param fax Fax number */
  public final void setFax(String fax)
  {
    this.fax = fax;
  }
  /** @return Main categories array */
  public final List<Integer> getMainCategories()
  {
    return mainCategories;
  }
  /** @param email E-mail address */
  public final void setEmail(String email)
  {
    this.email = email;
  }
  /** @return Open intervalls */
  public final List<OpenIntervall> getIntervalls()
  {
    return intervalls;
  }
  /** @param web Web pge of the extra point */
  public final void setWeb(String web)
  {
    this.web = web;
  }
  /** @param html HTML page. */
  public final void setHtml(String html)
  {
    this.html = html;
  }
  /** @return true, if open now */
  public final boolean isOpenNow()
  {
    // Uses the device's current time and default time zone.
    return isOpenOn(new Date());
  }
  /** @return Related POIs */
  public final List<Integer> getPois()
  {
    return pois;
  }
  /** @param openText Custom open text */
  public final void setOpenText(String openText)
  {
    this.openText = openText;
  }
  /** @return Parent event. It is zero if not set */
  public final int getParentEvent()
  {
    return parentEvent;
  }
  /** @return List of child events */
  public final List<ExtraPOI> getChildEvents()
  {
    return childEvents;
  }
  /** @return Generated string if custom field is not filled */
  public final String getOpenText()
  {
    // A custom text wins even when it is empty.
    if(this.openText != null)
    {
      return this.openText;
    }
    else
    {
      // Returns an empty string with no intervals and no custom text.
      if (intervalls.size() == 0) return "";
      OpenIntervall i = intervalls.get(0);
      Calendar cal = Calendar.getInstance();
      cal.setTime(i.getFromDate());
      // Uses the first interval's start and the last interval's end, so the list is assumed to be
      // in date order. This gives a text of the form "<month> 5. - <month> 20.".
      String s = FormatUtils.monthName(cal.get(Calendar.MONTH)) + " " + cal.get(Calendar.DAY_OF_MONTH) + ". - ";
      i = intervalls.get(intervalls.size() - 1);
      cal.setTime(i.getToDate());
      String s2 = FormatUtils.monthName(cal.get(Calendar.MONTH)) + " " + cal.get(Calendar.DAY_OF_MONTH) + ".";
      return s + s2;
    }
  }
}
