package hu.miraria.guideathand_nyitottbalaton.map_module.download;

/**
 * A map event listener interface
 */
public interface MapEventListener {

    /**
     * Called when map position changes
     *
     * @param latitude Latitude
     * @param longitude Longitude
     */
    void onPositionChanged(double latitude, double longitude);

    /**
     * Called when map zoom changes
     *
     * @param zoom Zoom
     */
    void onZoomChanged(int zoom);

    /**
     * Called when map view is shown
     */
    void onShow();

    /**
     * Called when map is hidden
     */
    void onHide();

}
