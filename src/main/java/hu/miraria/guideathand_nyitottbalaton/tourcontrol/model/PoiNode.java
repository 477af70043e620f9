/*
 * Tour node tied to a POI and its map marker. Selection and visit changes are passed on to the
 * marker, and the audio and video flags are set from the tour point once, at construction.
 */
package hu.miraria.guideathand_nyitottbalaton.tourcontrol.model;

import hu.miraria.guideathand_nyitottbalaton.poi_module.model.POI;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.TourPoint;
import hu.miraria.guideathand_nyitottbalaton.poi_module.marker.PoiMarker;

/** {@link TourPoint} ---> {@link POI} */
public final class PoiNode extends TourNode {
    private POI poi;
    private PoiMarker host;
    private boolean selected = false;
    private boolean visited = false;
    private boolean hasAudio = false;
    private boolean hasVideo = false;

    public PoiNode(TourPoint point, POI poi, PoiMarker host, String tag) {
        super(point.getName(),tag);
        this.poi = poi;
        this.host = host;
        // The audio flag comes from the point's played flag, and the video flag from its hidden
        // flag.
        hasAudio = point.isPlayed();
        hasVideo = point.isHidden();
    }

    public final POI getPoi() { return poi; }
    public final void setSelected(boolean selected) {
        this.selected = selected;
        // The marker is updated on every call, so host must not be null.
        host.setSelected(selected);
    }

    public final void markVisited() {
        visited = true;
        host.refresh();
    }

    public final boolean isAudioEnabled() { return hasAudio; }
    public final boolean isVideoEnabled() { return hasVideo; }
}
