package hu.miraria.guideathand_nyitottbalaton.poi_module.model;

/**
 * Holder of a POI entry in a list.
 */
public interface PoiHolder
{
  /**
   * Provides access to the POI.
   *
   * @return the POI
   */
  POI getPoi();
  /**
   * Sets the selected flag.
   *
   * @param isSelected the new selected
   */
  void setSelected(boolean isSelected);
  /**
   * Checks if the entry is selected.
   *
   * @return true, if selected
   */
  boolean isSelected();
  /**
   * Refresh holder values.
   */
  void refresh();
}
