/*
 * Checks the event calendar by drawing its day grid into a bitmap canvas and reading back the
 * texts that Robolectric's ShadowCanvas recorded. The grid exposes what it shows only as drawn
 * text, not as child views. grid sorts those texts into place labels and entries by their x
 * position, tapText turns a drawn text's position into a touch, and draw renders the grid at its
 * current size. The test opens one event's calendar, then marks one event as a favourite and
 * checks the favourites' timeline.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowCanvas;

import hu.miraria.guideathand_nyitottbalaton.R;

/** The event calendar: an event's days and its child events by place; the favourites' timeline. */
public class EventCalendarTest extends PoiTestCase {
	@Test
	public void eventCalendar() {
		toMainScreen();
		link("guideathand://goto_events");
		row(R.eventlist.poi_list, "Summer concerts");
		assertEquals("Summer concerts", text(R.header.title));
		// the day strip: the event's days, today marked
		ViewGroup days = (ViewGroup) device.top().findViewById(R.event_calendar.day_container);
		Calendar today = Calendar.getInstance();
		// The strip has one child per day of the current year, so 365 children, or 366 in a leap
		// year.
		assertEquals(today.getActualMaximum(Calendar.DAY_OF_YEAR), days.getChildCount());
		// Children count from index 0, so today's child is DAY_OF_YEAR - 1; on 1 February, for
		// example, it is child 31.
		assertEquals(0xFF888888, background(days.getChildAt(today.get(Calendar.DAY_OF_YEAR) - 1)));
		// the day grid: a row for each place, the child events at their hours
		assertEquals("[Harbour Restaurant, Platán Beach, Jazz evening, 20:00 - 24:00, Folk music, 18:00 - 20:00]", grid().toString());
		// a tap on an entry opens its event
		tapText("Folk music");
		assertEquals("FOLK MUSIC", text(R.poiview.title));
		device.back();
		// a tap on another day shows that day
		device.tap(days.getChildAt(0));
		// The strip is looked up again after the tap rather than reusing days.
		assertEquals(0xFF888888, background(((ViewGroup) device.top().findViewById(R.event_calendar.day_container)).getChildAt(0)));
		device.back();
		device.back();

		// the timeline: the favourite events, on the rows of their places
		link("guideathand://goto_places?events=1");
		row(R.poi_category_list.category_list, "Concerts");
		row(R.poi_category_list.category_list, "Organ concert in the abbey");
		device.tap(R.share_panel.favorite_button);
		device.back();
		device.back();
		device.back();
		link("guideathand://goto_timeline");
		// The timeline's strip has 31 days, unlike the year-long strip of the single event.
		assertEquals(31, ((ViewGroup) device.top().findViewById(R.event_calendar.day_container)).getChildCount());
		assertEquals("[Tihany Abbey, Organ concert in the abbey, 19:00 - 20:00]", grid().toString());
	}

	/**
	 * Reads a day's fill colour; the cast fails if the container's background is not a plain
	 * ColorDrawable.
	 */
	private static int background(View day) {
		return ((ColorDrawable) day.findViewById(R.day_item.container).getBackground()).getColor();
	}

	/** The texts that the day grid draws: the place rows' labels first, then each entry's title and hours. */
	private List<String> grid() {
		ShadowCanvas canvas = draw();
		List<String> labels = new ArrayList<String>();
		List<String> entries = new ArrayList<String>();
		for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
			String text = canvas.getDrawnTextEvent(i).text;
			// matches must cover the whole text, so "18" and "20:00" are dropped while "20:00 -
			// 24:00" stays as an entry.
			if (text.matches("\\d\\d(:\\d\\d)?"))
				continue; // the time scale and the now line
			// The cut is 75 dp in pixels; at density 2, for example, texts with x below 150 are
			// labels, and each entry text is kept once even if it is drawn again.
			if (canvas.getDrawnTextEvent(i).x < 75 * density())
				labels.add(text);
			else if (!entries.contains(text))
				entries.add(text);
		}
		labels.addAll(entries);
		return labels;
	}

	/** Taps the day grid where it shows the text, as a finger would. */
	private void tapText(String text) {
		ShadowCanvas canvas = draw();
		for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
			ShadowCanvas.TextHistoryEvent drawn = canvas.getDrawnTextEvent(i);
			if (drawn.text.equals(text)) {
				View grid = device.top().findViewById(R.event_calendar.dayview);
				long now = SystemClock.uptimeMillis();
				// Down and up at the same point and time, one pixel right of and below the text's
				// drawn position, make a tap rather than a drag.
				grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, drawn.x + 1, drawn.y + 1, 0));
				grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, drawn.x + 1, drawn.y + 1, 0));
				device.settle();
				return;
			}
		}
		throw new AssertionError("the day grid shows no " + text);
	}

	private ShadowCanvas draw() {
		View grid = device.top().findViewById(R.event_calendar.dayview);
		// The bitmap takes the grid's laid-out size; a grid that has not been laid out has zero
		// width, and createBitmap rejects it.
		Canvas canvas = new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888));
		grid.draw(canvas);
		return shadowOf(canvas);
	}

	private float density() {
		return device.top().getResources().getDisplayMetrics().density;
	}
}
