/*
 * Callback with no arguments, run by PoiCircleOverlay from its hitTest method.
 */
package hu.miraria.guideathand_nyitottbalaton.tourcontrol.model;

public interface DrawCallback {
    void run();
}
