/*
 * Renders a single-event row with the title, a subtitle built from the event's open intervals, and
 * a picture from PoiManager when one is returned. The subtitle uses the start date of the interval
 * reached now and the first hour range of that interval's first open day. An event without
 * intervals gets an empty subtitle.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.view.View;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.bitmap.PixelBuffer;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.ExtraPOI;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.OpenDay;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.OpenDayIntervall;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.OpenIntervall;
import hu.miraria.guideathand_nyitottbalaton.utils.FormatUtils;
import hu.miraria.guideathand_nyitottbalaton.utils.ListItem;
import hu.miraria.guideathand_nyitottbalaton.views.ManagedImageView;

import java.util.Calendar;
import java.util.Date;

final class EventListPoiItem implements ListItem {
    final EventListActivity activity;
    /**
     * The click listeners read these fields directly, taking the POI and either placeId or date
     * from the tapped row.
     */
    ExtraPOI poi;
    int placeId;
    Date date;

    public EventListPoiItem(EventListActivity activity, ExtraPOI poi, int placeId, Date date) {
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
    public final View getRowView(View convertView) {
        View view = convertView;

        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.eventlist_item,
                    null);
        }

        ((TextView) view.findViewById(R.eventlist_item.title)).setText(poi
                .getTitle());

        String subtitle = "";

        if (poi.getIntervalls().size() > 0) {

            // last interval that has already started, or the first one
            Date dateNow = new Date();
            // The loop keeps the last interval reached before the first one that starts after now.
            // For intervals starting on the 1st of January, March and June with now in April, it
            // picks March; with now before January it keeps the first.
            OpenIntervall currentIterval = poi.getIntervalls().get(0);
            for (OpenIntervall i : poi.getIntervalls()) {
                if (i.getFromDate().after(dateNow)) {
                    break;
                }
                currentIterval = i;
            }

            Calendar c = Calendar.getInstance();
            c.setTime(currentIterval.getFromDate());

            // Calendar.MONTH is zero-based, so a start on the 7th of March gives the year, ". ",
            // the name monthName returns for 2, then " 7. ".
            subtitle += c.get(Calendar.YEAR) + ". "
                    + FormatUtils.monthName(c.get(Calendar.MONTH)) + " ";
            subtitle += c.get(Calendar.DAY_OF_MONTH) + ". ";

            // The hour range is appended only when the first open day and its first day interval
            // both exist.
            if (currentIterval.getOpenDays().size() > 0) {
                OpenDay d = currentIterval.getOpenDays().get(0);
                if (d.getDayIntervalls().size() > 0) {
                    OpenDayIntervall di = d.getDayIntervalls().get(0);
                    subtitle += FormatUtils.twoDigits(di.getFromHour()) + ":"
                            + FormatUtils.twoDigits(di.getFromMinute()) + " - "
                            + FormatUtils.twoDigits(di.getToHour()) + ":"
                            + FormatUtils.twoDigits(di.getToMinute());
                }
            }
        }

        ((TextView) view.findViewById(R.eventlist_item.date))
                .setText(subtitle);

        PixelBuffer pb = PoiManager.getPoiBitmap(poi, 57, 62);
        if (pb != null) {
            (((ManagedImageView) view.findViewById(R.eventlist_item.image)))
                    .setImage(pb);

        }

        return view;
    }
}
