/*
 * Mutable holder of five int values (offsetX, offsetY, width, height and padding) with a getter
 * and a setter each, all zero until set. MapPackage keeps a list of these.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module.download;

public final class PanelMetrics
{
    private int offsetX;
    private int offsetY;
    private int width;
    private int height;
    /**
     * No setter checks its range; negative or oversized values are stored as given.
     */
    private int padding;
    public final int getOffsetX()
    {
        return offsetX;
    }

    public final void setOffsetX(int offsetX)
    {
        this.offsetX = offsetX;
    }

    public final int getOffsetY()
    {
        return offsetY;
    }

    public final void setOffsetY(int offsetY)
    {
        this.offsetY = offsetY;
    }

    public final int getWidth()
    {
        return width;
    }

    public final void setWidth(int width)
    {
        this.width = width;
    }

    public final int getHeight()
    {
        return height;
    }

    public final void setHeight(int height)
    {
        this.height = height;
    }

    public final int getPadding()
    {
        return padding;
    }

    public final void setPadding(int padding)
    {
        this.padding = padding;
    }
}
