/*
 * Tour step with a map location, state flags and a map of route polylines keyed by the node each
 * one belongs to. Setting started, paused or marked also sets blinking, highlighted or selected on
 * the step's PoiCircleOverlay when there is one, so the circle shows the step state. updatePaints
 * recolours one polyline or all of them by group. isActive reports a step that is started or
 * paused.
 */
package hu.miraria.guideathand_nyitottbalaton.tourcontrol.model;

import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;

import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.overlays.PolylineOverlay;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.GAHGeoPoint;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.Tour;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.TourPoint;

import java.util.HashMap;
import java.util.Map;

public final class TourStep extends TourNode {
    private GAHGeoPoint location;
    private PoiCircleOverlay parentNode;
    private Tour tour;
    private int index;
    private Location gpsLocation;
    private MapAssets app;
    private boolean started = false;
    private boolean completed = false;
    private boolean paused = false;
    private boolean marked = false;
    private boolean locked = false;
    private Map<TourNode, PolylineOverlay> overlays = new HashMap<>();
    private int count;
    private boolean open = false;

    /**
     * Several fields come from getters with other names: index from tolerance, locked from
     * visited, count from duration and open from reached. A GPS Location is built from the point's
     * coordinates.
     */
    public TourStep(TourPoint point, PoiCircleOverlay parentNode, String textId, MapAssets app, Tour tour) {
        super(point.getName(), textId);
        this.tour = tour;
        this.parentNode = parentNode;
        index = point.getTolerance();
        location = point.getLocation();
        locked = point.isVisited();
        this.app = app;
        count = point.getDuration();
        open = point.isReached();
        if(parentNode != null)
            parentNode.setLocation(point.getLocation());
        gpsLocation = new Location(LocationManager.GPS_PROVIDER);
        gpsLocation.setLatitude(point.getLocation().getLatitude());
        gpsLocation.setLongitude(point.getLocation().getLongitude());
    }

    /**
     * Group 1 applies the highlighted route paint and group 2 the finished paint, each falling
     * back to an app paint when the tour colour is empty; any other group only sets the group
     * number. A node with no polyline of its own, null included, recolours every polyline.
     */
    public final void updatePaints(TourNode tourNode, int group) {
        if (!overlays.isEmpty()) {
            if(!overlays.containsKey(tourNode))
                tourNode = null;
            if (tourNode == null) {
                for (PolylineOverlay o : overlays.values()) {
                    if(group == 1)
                        o.setPaint("".equals(tour.getHighlightedRouteColor())? app.greenPaint: MapAssets.createPaint(tour.getHighlightedRouteColor()));
                    if(group == 2)
                        o.setPaint("".equals(tour.getFinishedRouteColor())? app.blackPaint: MapAssets.createPaint(tour.getFinishedRouteColor()));
                    o.setGroup(group);
                }
            } else {
                PolylineOverlay o = overlays.get(tourNode);
                if(group == 1)
                    o.setPaint("".equals(tour.getHighlightedRouteColor())? app.greenPaint: MapAssets.createPaint(tour.getHighlightedRouteColor()));
                if(group == 2)
                    o.setPaint("".equals(tour.getFinishedRouteColor())? app.blackPaint: MapAssets.createPaint(tour.getFinishedRouteColor()));
                o.setGroup(group);
            }
        }
    }

    /**
     * A null node is stored under a new placeholder key, so each null call adds a separate entry
     * that only the recolour-all branch of updatePaints reaches.
     */
    public final void addOverlay(TourNode p, PolylineOverlay o) {
        if(p == null)
            p = new TourNode("place_holder","place_holder");
        overlays.put(p,o);
    }

    public final void setCallback(DrawCallback a) {
        if(parentNode != null)
            parentNode.setCallback(a);
    }

    public final void setStarted(boolean running) {
        this.started = running;
        if(parentNode != null)
            parentNode.setBlinking(running);
    }

    public final boolean isCompleted() { return completed; }
    public final boolean isStarted() { return started; }
    public final void setPaused(boolean paused) {
        this.paused = paused;
        if(parentNode != null)
            parentNode.setHighlighted(paused);
    }
    public final void setMarked(boolean marked) {
        this.marked = marked;
        if(parentNode != null)
            parentNode.setSelected(marked);
    }
    /**
     * CheckCompletedAction reads this to decide whether a hit on the circle continues the chain.
     */
    public final boolean isActive() { return paused || started; }
    public final int getIndex() { return index; }
    /**
     * Completion is one-way; nothing in this class clears the flag.
     */
    public final void complete() { completed = true; }
    public final GAHGeoPoint getLocation() { return location; }
    public final boolean isLocked() { return locked; }
    public final int getCount() { return count; }
    public final boolean isOpen() { return open; }
}
