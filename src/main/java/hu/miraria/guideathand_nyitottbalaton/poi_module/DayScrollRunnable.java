/*
 * Scrolls the event calendar's horizontal day strip to a fixed x offset, with y kept at 0. As a
 * Runnable it can be posted, so the scroll runs later on the UI thread.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.widget.HorizontalScrollView;

final class DayScrollRunnable implements Runnable {

    private final int scrollX;
    final EventCalendarActivity activity;

    DayScrollRunnable(final EventCalendarActivity activity, final int scrollX)
    {
        this.activity = activity;
        this.scrollX = scrollX;
    }

    @Override
    public final void run() {
        ((HorizontalScrollView)activity.findViewById(hu.miraria.guideathand_nyitottbalaton.R.event_calendar.day_scroller)).scrollTo(scrollX, 0);
    }

}
