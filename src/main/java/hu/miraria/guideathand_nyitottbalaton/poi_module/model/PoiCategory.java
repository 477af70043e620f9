package hu.miraria.guideathand_nyitottbalaton.poi_module.model;

import hu.miraria.guideathand_nyitottbalaton.poi_module.marker.PoiMarker;
import hu.miraria.guideathand_nyitottbalaton.poi_module.PoiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The POI category object.
 */
public final class PoiCategory
{
  /** ID of special category. */
  public static int CATEGORY_SPECIAL = 851;
  /** ID of regular category. */
  public static int CATEGORY_REGULAR = 852;
  /** ID of the category. */
  private int id;
  /** Display name. */
  private String name;
  /** Category description. */
  private String description;
  /** ID of the parent category. */
  private int parentId = 0;
  /** Group flag. */
  private boolean group = false;
  /** Expanded flag. */
  private boolean expanded = false;
  /** Visibility flag. */
  private boolean visible = false;
  /** Array of child category IDs. */
  private List<Integer> childIds = new ArrayList<Integer>();
  /** Order of display. */
  private int order;
  /** Disabled flag. */
  private boolean disabled = false;
  /** The PoiManager. */
  private PoiManager store;

  /**
   * Static and public; nothing here assigns it.
   */
  public static PoiCategory instance = null;


  /**
   * Category constructor with a PoiManager passed.
   *
   * @param store the poi store
   */
  public PoiCategory(PoiManager store)
  {
    this.store = store;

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
   * Sets the ID.
   *
   * @param id the new id
   */
  public final void setId(int id)
  {
    this.id = id;
  }
  /**
   * Sets the name.
   *
   * @param name the new name
   */
  public final void setName(String name)
  {
    this.name = name;
  }
  /**
   * Sets the checked state; for groups the child categories follow.
   *
   * @param b the new checked
   */
  public final void setChecked(boolean b)
  {
    // The special category's state lives in a global marker flag, not the store. It is also
    // written to the store, but isChecked reads only the flag.
    if (id == CATEGORY_SPECIAL)
    {
      PoiMarker.globalEnabled = b;
    }
    store.setCategoryEnabled(id, b);
    // Children are found by matching parentId across all categories; childIds is not used. Nested
    // groups recurse, and a category that is its own parent would recurse without end.
    if (group)
    {
      for (PoiCategory cat : store.getCategories())
      {
        if (cat.parentId == id) cat.setChecked(b);
      }
    }
  }
  /**
   * Gets the order.
   *
   * @return the order
   */
  public final int getOrder()
  {
    return order;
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
   * Sets the expanded.
   *
   * @param expanded the new expanded
   */
  public final void setExpanded(boolean expanded)
  {
    this.expanded = expanded;
  }
  /**
   * Sets the order.
   *
   * @param order the new order
   */
  public final void setOrder(int order)
  {
    this.order = order;
  }
  /**
   * Gets the name.
   *
   * @return the name
   */
  public final String getName()
  {
    return name;
  }
  /**
   * Sets the visible.
   *
   * @param visible the new visible
   */
  public final void setVisible(boolean visible)
  {
    this.visible = visible;
  }
  /**
   * Sets the parent id.
   *
   * @param parentId the new parent id
   */
  public final void setParentId(int parentId)
  {
    this.parentId = parentId;
  }
  /**
   * Checks if is checked.
   *
   * @return true, if checked
   */
  public final boolean isChecked()
  {
    // Must mirror setChecked: the special category reads the global flag.
    if (id == CATEGORY_SPECIAL)
    {
      return PoiMarker.globalEnabled;
    }
    return store.isCategoryEnabled(id);
  }
  /**
   * Sets the disabled.
   *
   * @param b the new disabled
   */
  public final void setDisabled(boolean b)
  {
    disabled = b;
  }
  /**
   * Gets the parent id.
   *
   * @return the parent id
   */
  public final int getParentId()
  {
    return parentId;
  }
  /**
   * Make group.
   */
  public final void makeGroup()
  {
    group = true;
  }
  /**
   * Checks if is expanded.
   *
   * @return true, if checks if is expanded
   */
  public final boolean isExpanded()
  {
    return expanded;
  }
  /**
   * Checks if is visible.
   *
   * @return true, if checks if is visible
   */
  public final boolean isVisible()
  {
    return visible;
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
   * Gets the IDs of child categories.
   *
   * @return the child ids
   */
  public final List<Integer> getChildIds()
  {
    return this.childIds;
  }
  /**
   * Gets the disabled.
   *
   * @return the disabled
   */
  public final boolean isDisabled()
  {
    return this.disabled;
  }
}
