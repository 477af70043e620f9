/*
 * Renders a place row for the event list with the place's title and, when the place has a
 * location, its distance from the activity's tileX and tileY position.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.view.View;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.MercatorMath;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.ExtraPOI;
import hu.miraria.guideathand_nyitottbalaton.utils.FormatUtils;
import hu.miraria.guideathand_nyitottbalaton.utils.ListItem;

final class EventListPlaceHeader implements ListItem {
    final EventListActivity activity;
    ExtraPOI poi;

    public EventListPlaceHeader(EventListActivity activity, ExtraPOI poi) {
        this.activity = activity;
        this.poi = poi;
    }

    @Override
    public final Object getData() {
        return poi;
    }

    @Override
    public final View getRowView(View view) {
        View row = view;

        if (row == null) {
            row = activity.getLayoutInflater().inflate(R.layout.eventlist_place_header,
                    null);
        }

        ((TextView) row.findViewById(R.eventlist_place_header.title)).setText(poi.getTitle());

        // a (0, 0) coordinate means the place has no location
        if (poi.getCoordinate().getLongitude() == 0 && poi.getCoordinate().getLatitude() == 0) {
            // Rows are recycled, so the distance container is hidden or shown explicitly in each
            // case rather than left as a previous place set it.
            row.findViewById(R.eventlist_place_header.distance_container).setVisibility(View.GONE);
        } else {
            row.findViewById(R.eventlist_place_header.distance_container)
                    .setVisibility(View.VISIBLE);
            // The place's longitude and latitude are projected to tile coordinates at zoom 18 and
            // compared with the activity's tileX and tileY through pixelDistance. The result is
            // truncated to an int and formatted in the activity's distanceUnit.
            double pixelDistance = MercatorMath.pixelDistance(MercatorMath.lonToTileX(
                    poi.getCoordinate().getLongitude(), 18), MercatorMath.latToTileY(
                    poi.getCoordinate().getLatitude(), 18), activity.tileX,
                    activity.tileY);

            ((TextView) row.findViewById(R.eventlist_place_header.distance)).setText(FormatUtils
                    .formatDistance((int) pixelDistance, activity.distanceUnit));

        }
        return row;
    }

}
