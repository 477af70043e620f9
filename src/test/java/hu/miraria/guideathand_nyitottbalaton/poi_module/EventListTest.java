/*
 * Checks the event list in both orders against rows computed from today's date, so the expected
 * text follows the date the test runs on. The by-time loop walks the rows and a Calendar together,
 * one date header per day. The checks after the loop prove that the list ends on the last day of
 * the year.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

import hu.miraria.guideathand_nyitottbalaton.R;

/** The event list from the main page: by time, by place, and one event's child events. */
public class EventListTest extends PoiTestCase {
	private static final int LIST = R.eventlist.poi_list;
	private static final String CONCERTS = "Summer concerts | January 1. - December 31.";
	/**
	 * The year in the expected text is the current one, so the string never needs editing.
	 */
	private static final String WINE = "Wine festival | 2026. January 1. 16:00 - 22:00".replace("2026", year());

	@Test
	public void eventList() {
		toMainScreen();
		link("guideathand://goto_events");
		// by time: each day from today with its events; the wine festival is on at weekends only
		List<String> rows = rows(LIST);
		Calendar day = Calendar.getInstance();
		int i = 0;
		// Each pass consumes the date row, the concerts row and, on Saturday or Sunday, the wine
		// festival row, then moves day forward; a missing or extra row makes a later assertEquals
		// fail.
		while (i < rows.size()) {
			assertEquals(new SimpleDateFormat("yyyy | MMMM | d.", Locale.ENGLISH).format(day.getTime()), rows.get(i++));
			assertEquals(CONCERTS, rows.get(i++));
			int weekday = day.get(Calendar.DAY_OF_WEEK);
			if (weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY)
				assertEquals(WINE, rows.get(i++));
			day.add(Calendar.DAY_OF_YEAR, 1);
		}
		// up to the last day of the events (December 31.)
		assertEquals(Calendar.JANUARY, day.get(Calendar.MONTH));
		assertEquals(1, day.get(Calendar.DAY_OF_MONTH));

		// by place: the places that the events link, nearest first, each with its events
		device.tap(R.event_list.order_distance);
		assertEquals(asList("Platán Beach | 20 km", CONCERTS, WINE, "Harbour Restaurant | 20 km", CONCERTS), rows(LIST));
		// an event with child events: its children by place
		row(LIST, "Summer concerts");
		assertEquals(asList("Platán Beach | 20 km", "Folk music | " + year() + ". January 1. 18:00 - 20:00",
				"Harbour Restaurant | 20 km", "Jazz evening | " + year() + ". January 1. 20:00 - 24:00"), rows(LIST));
		row(LIST, "Jazz evening");
		assertEquals("JAZZ EVENING", text(R.poiview.title));
		device.back();
		device.back();
		// and by time again
		device.tap(R.event_list.order_time);
		// Row 0 is today's date header, so the concerts in row 1 show that the time order is back.
		assertEquals(CONCERTS, rows(LIST).get(1));
	}

	private static String year() {
		return Integer.toString(Calendar.getInstance().get(Calendar.YEAR));
	}
}
