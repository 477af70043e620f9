/*
 * Reopens the event calendar for a chosen POI and date. A tap starts a new EventCalendarActivity
 * carrying both as extras and then finishes the current one, so the calendar is replaced rather
 * than stacked.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.poi_module.model.ExtraPOI;

import java.util.Date;

final class EventCalendarLauncher implements View.OnClickListener {

    private final Date date;

    private final ExtraPOI poi;

    final EventCalendarActivity activity;

    EventCalendarLauncher(final EventCalendarActivity activity1, final ExtraPOI poi, final Date date) {
        this.activity = activity1;
        this.poi = poi;
        this.date = date;
    }

    @Override
    public final void onClick(final View view) {
        final Intent intent = new Intent(activity, EventCalendarActivity.class);
        intent.putExtra("poi", poi);
        intent.putExtra("date", date);
        // The "secondary" flag is passed on only when the current screen had it, which keeps that
        // mode across the restart.
        if (activity.getIntent().hasExtra("secondary")) {
            intent.putExtra("secondary", true);
        }
        activity.startActivity(intent);
        activity.finish();

    }

}
