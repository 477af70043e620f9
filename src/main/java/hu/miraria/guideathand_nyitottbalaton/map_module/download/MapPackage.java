/*
 * Plain bean describing one downloadable map package, read by MapDownloader to choose the download
 * URL, the progress scale, the install folder and the progress view.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module.download;

import java.util.ArrayList;
import java.util.List;

/**
 * A map package implementation
 *
 */
@SuppressWarnings("UnusedDeclaration")
public final class MapPackage
{

    /**
     * Keys the progressViews map in MapDownloader and names the installed .db file.
     */
    private String name;
    private String description;
    private int order;
    private String imageUrl;
    /**
     * Divisor for the download part of the progress bar in MapDownloader.start().
     */
    private int partCount;
    /**
     * A suffix of "db" selects a plain copy instead of zip extraction, and its hashCode names the
     * temp file.
     */
    private String url;
    private int version;
    /**
     * Defaults to false.
     */
    private boolean selected = false;
    /**
     * Starts empty; getItems() returns this same list, so callers add to it in place.
     */
    private List<PanelMetrics> items = new ArrayList<PanelMetrics>();
    /**
     * There is no setter here; when null, MapDownloader installs straight into mapsDir, otherwise
     * into a checked subfolder it creates.
     */
    private String subDirectory = null;
    public final String getName()
    {
        return name;
    }

    public final void setName(String name)
    {
        this.name = name;
    }

    public final String getDescription()
    {
        return description;
    }

    public final void setDescription(String description)
    {
        this.description = description;
    }

    public final void setOrder(int order)
    {
        this.order = order;
    }

    public final void setPartCount(int partCount)
    {
        this.partCount = partCount;
    }

    public final int getOrder()
    {
        return order;
    }

    public final void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    public final void setVersion(int version)
    {
        this.version = version;
    }

    public final String getImageUrl()
    {
        return imageUrl;
    }

    public final void setUrl(String url)
    {
        this.url = url;
    }

    public final int getPartCount()
    {
        return partCount;
    }

    public final String getUrl()
    {
        return url;
    }

    public final List<PanelMetrics> getItems()
    {
        return items;
    }

    public final void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public final boolean isSelected()
    {
        return selected;
    }

    public final int getVersion()
    {
        return version;
    }
	public final String getSubDirectory() {
		return subDirectory;
	}
	
    
}
