/*
 * Renders a list row for an event that has child events, showing its title, its open-time text and
 * a picture from PoiManager. The click listeners read the poi, placeId and date fields directly to
 * decide where a tap leads.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.bitmap.PixelBuffer;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.ExtraPOI;
import hu.miraria.guideathand_nyitottbalaton.utils.ListItem;
import hu.miraria.guideathand_nyitottbalaton.views.ManagedImageView;

import java.util.Date;

final class EventListGroupItem implements ListItem {
    final EventListActivity activity;
    /**
     * EventListItemClickListener puts placeId into the nested list intent, and
     * EventCalendarRowClickListener puts date into the calendar intent.
     */
    ExtraPOI poi;
    int placeId;
    Date date;

    public EventListGroupItem(EventListActivity activity, ExtraPOI poi, int placeId, Date date) {
        this.activity = activity;
        this.poi = poi;
        this.placeId = placeId;
        this.date = date;
    }

    @Override
    public final Object getData() {
        return poi;
    }

    @Override
    public final View getRowView(View view) {
        View convertView = view;

        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.eventlist_group_item,
                    null);
        }

        ManagedImageView imageView = (ManagedImageView) convertView.findViewById(R.eventlist_group_item.image);
        // Failures while setting the two text views are logged and swallowed, so the picture is
        // still set and the row still returned.
        try {
            ((TextView) convertView.findViewById(R.eventlist_group_item.title)).setText(poi
                    .getTitle());
            ((TextView) convertView.findViewById(R.eventlist_group_item.date))
                    .setText(poi.getOpenText());
        } catch (Exception e) {
            Log.e(getClass().getName(), "Cannot load image!", e);
        }

        PixelBuffer image = PoiManager.getPoiBitmap(poi, 57, 62);
        imageView.setImage(image);

        return convertView;
    }

}
