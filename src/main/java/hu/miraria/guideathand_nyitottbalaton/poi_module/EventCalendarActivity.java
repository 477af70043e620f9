/*
 * Builds a day schedule of events: a row per key on the day view and a horizontal strip of days to
 * pick from. The source is, in order of precedence, the event passed as "poi", the favorites when
 * "secondary" is present, or all events. Rows are keyed by POI id and each schedule entry is added
 * under the same key so it lands on its row. The strip spans the passed event's open intervals or
 * the next 30 days, and marks and scrolls to the chosen date.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.GAHActivity;
import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.PoiCategory;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.ExtraPOI;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.OpenDay;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.OpenDayIntervall;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.OpenIntervall;
import hu.miraria.guideathand_nyitottbalaton.utils.FormatUtils;
import hu.miraria.guideathand_nyitottbalaton.utils.HeaderButtons;
import hu.miraria.guideathand_nyitottbalaton.utils.MenuBarHelper;
import hu.miraria.guideathand_nyitottbalaton.views.DayView;
import hu.miraria.guideathand_nyitottbalaton.views.ScheduleEntry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EventCalendarActivity extends GAHActivity {

	/**
	 * Collects, without duplicates, the place ids of an event and, recursively, of all its child
	 * events, so a nested programme shows one row per place.
	 */
	private void addPoiIds(List<Integer> ids, ExtraPOI result) {
		List<Integer> results = result.getPois();
		for (int otherId : results)
			if (!ids.contains(otherId))
				ids.add(otherId);
		
		List<ExtraPOI> children = result.getChildEvents();
		for (ExtraPOI child : children)
			addPoiIds(ids, child);
	}
	
	/**
	 * Adds the ids of the events themselves, not their places, and keeps duplicates.
	 */
	private static void collectPoiIds(List<ExtraPOI> results, List<Integer> ids) {
		for (ExtraPOI result : results)
			ids.add(result.getId());
	}
	
	/**
	 * Adds the place ids of each event, skipping ids already present; used for the favorites.
	 */
	private static void collectSecondaryIds(List<ExtraPOI> results, List<Integer> ids) {
		for (ExtraPOI result: results) {
			List<Integer> secondaryIds = result.getPois();			
			for (int id : secondaryIds) {
				if (!ids.contains(id))
					ids.add(id);
			}
		}	
	}
	
	@Override
	protected final void onSetup() {

		setContentView(R.layout.event_calendar);
		// For the client id "102" the header is hidden and a footer tab bar is set up with index
		// 4.
		if("102".equals(MapAssets.clientId)){
			findViewById(R.id.header).setVisibility(View.GONE);
			findViewById(R.event_calendar.footer).setVisibility(View.VISIBLE);
			MenuBarHelper.setupTabBar(this, 4);
		}

		GuideAtHandApplication app = (GuideAtHandApplication) getApplication();
		HeaderButtons.showBackButton((Activity) this);

		
		Intent intent = this.getIntent();
		ExtraPOI result = null;

		if (intent.hasExtra("poi")) {
			Bundle extras = intent.getExtras();

			result = (ExtraPOI)extras.get("poi");
		}

		// Without a "date" extra the calendar shows the current moment.
		Date date = new Date();
		if (intent.hasExtra("date")) {
			Bundle extras = intent.getExtras();

			date = (Date)extras.get("date");
		}

		if (result != null)
			((TextView)findViewById(R.header.title)).setText(result.getTitle());
		else
			((TextView)findViewById(R.header.title)).setText("");

		DayView dv = (DayView)findViewById(R.event_calendar.dayview);

		PoiManager poiManager = app.getService(PoiManager.class);

		List<Integer> ids = new ArrayList<Integer>();

		List<ExtraPOI> allEvents = null;

		if (result != null) {
			addPoiIds(ids, result);
		} else {
			
			if (intent.hasExtra("secondary")) {
				allEvents = poiManager.getFavorites();
				collectSecondaryIds(allEvents, ids);
			} else {
				allEvents = poiManager.getEvents();
				collectPoiIds(allEvents, ids);
			}
		}
		
		// Ids that resolve to no extra POI are skipped, and only POIs whose category is not
		// expanded get a row.
		for (int id : ids) {
			ExtraPOI result2 = poiManager.getExtraPoiById(id);
			if (result2 == null)
				continue;
			
			PoiCategory cat = poiManager.getCategory(result2.getMainCategory());

			if (!cat.isExpanded()) {
				String title = result2.getTitle();
				// A title starting with "[" loses its first four characters, e.g. "[01]Concert"
				// becomes "Concert".
				if (title.startsWith("["))
					title = title.substring(4);
				
				dv.addRow(id, title, "0", new EventPoiClickListener(this, result2));
			}	
		}

		Calendar datec = Calendar.getInstance();
		datec.setTime(date);

		Calendar nowc = Calendar.getInstance();
		// The now indicator is drawn only when the chosen date falls on today's calendar day.
		if (nowc.get(Calendar.YEAR) == datec.get(Calendar.YEAR) &&
				nowc.get(Calendar.MONTH) == datec.get(Calendar.MONTH) &&
				nowc.get(Calendar.DAY_OF_MONTH) == datec.get(Calendar.DAY_OF_MONTH)) {
			dv.showNowIndicator();
		}


		List<OpenIntervall> intervalls;

		if (result != null) {
			intervalls = result.getIntervalls();

			Date fromDate = intervalls.isEmpty() ? null : intervalls.get(0).getFromDate();
			
		} else {
			// default range: the next 30 days
			Date fromDate = new Date();
			// With no event passed, the strip covers today through the date 30 days ahead; add
			// rolls over months and years, so 15 December gives 14 January.
			Calendar from = Calendar.getInstance();
			from.setTime(fromDate);
			
			intervalls = new ArrayList<OpenIntervall>();
			
			OpenIntervall intervall = new OpenIntervall();
			intervall.setFromYear(from.get(Calendar.YEAR));
			intervall.setFromMonth(from.get(Calendar.MONTH));
			intervall.setFromDay(from.get(Calendar.DAY_OF_MONTH));
			
			from.add(Calendar.DAY_OF_YEAR, 30);
			
			intervall.setToYear(from.get(Calendar.YEAR));
			intervall.setToMonth(from.get(Calendar.MONTH));
			intervall.setToDay(from.get(Calendar.DAY_OF_MONTH));
			
			intervalls.add(intervall);
		}
		
		Calendar calendar = Calendar.getInstance();

		int firstItemPosition = 0;
		int position2 = 0;
		
		// One day item is added per day, starting at each interval's from date and stepping a day
		// while that moment is still before the to date.
		for (OpenIntervall intervall : intervalls) {
			Date fromDate = intervall.getFromDate();
			Date toDate = intervall.getToDate();
			
			calendar.setTime(fromDate);

			while (toDate.after(calendar.getTime())) {
				View view = getLayoutInflater().inflate(R.layout.day_item, null);

				if (calendar.get(Calendar.YEAR) == datec.get(Calendar.YEAR) &&
					calendar.get(Calendar.MONTH) == datec.get(Calendar.MONTH) &&
					calendar.get(Calendar.DAY_OF_MONTH) == datec.get(Calendar.DAY_OF_MONTH)) {					
						View container = view.findViewById(R.day_item.container);
						container.setBackgroundColor(0xFF888888);
						
						// Remembers the pixel offset of the chosen date's item; if that date is
						// not in range, the strip stays at offset 0.
						firstItemPosition = position2;
					}
				
				TextView tv = (TextView)view.findViewById(R.day_item.year);
				tv.setText("" + calendar.get(Calendar.YEAR));
				
				tv = (TextView)view.findViewById(R.day_item.month);
				tv.setText(FormatUtils.monthName(calendar.get(Calendar.MONTH)));
				tv = (TextView)view.findViewById(R.day_item.day);
				tv.setText(FormatUtils.twoDigits(calendar.get(Calendar.DAY_OF_MONTH)));
				
				((LinearLayout)findViewById(R.event_calendar.day_container)).addView(view);
								
				// Keeps the time of day of the chosen date but takes this item's year, month and
				// day, so each item's launcher gets that clock time on its own day.
				Calendar pdate = Calendar.getInstance();
				pdate.setTime(date);

				pdate.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
				pdate.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
				pdate.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));


				Date date2 = pdate.getTime();

				view.setOnClickListener(new EventCalendarLauncher(this, result, date2));

				try {
					// width of one day item in pixels (150 at 160 dpi)
					int itemWidth = (int)((getResources().getDisplayMetrics().densityDpi / 160f)*150);
					// At 240 dpi each item adds 1.5 × 150 = 225 pixels to the running offset.
					position2 += itemWidth;
				} catch (Exception e) {
					e.printStackTrace();
				}

				calendar.add(Calendar.DAY_OF_YEAR, 1);

			}
		}

		Handler handler = new Handler();

		HorizontalScrollView horiz = (HorizontalScrollView)findViewById(R.event_calendar.day_scroller);
		// Scrolls at once and also passes the same offset to a DayScrollRunnable posted 100 ms
		// later.
		horiz.scrollTo(firstItemPosition, 0);
		handler.postDelayed(new DayScrollRunnable(this, firstItemPosition), 100);

		// Schedule entries come from the passed event's children, from the first-level children of
		// every event, or from the favorites themselves.
		List<ExtraPOI> results = null;

		if (result != null) {
			results = result.getChildEvents();
		}
		else {
			if (!intent.hasExtra("secondary")) {
				results = new ArrayList<ExtraPOI>();
				for (ExtraPOI r : allEvents) {
					List<ExtraPOI> subEvents = r.getChildEvents();
					for (ExtraPOI d : subEvents) {						
						results.add(d);
					}	
				}				
			}
			else {
				results = allEvents;
			}
		}

		for (ExtraPOI result2 : results) {
			List<OpenIntervall> intervalls2 = result2.getIntervalls();
			
			if (intervalls2.size() == 0)
				continue;
			
			for (OpenIntervall intervall : intervalls2) {
				// Only intervals that strictly enclose the chosen moment count, and of those only
				// the first open day's hour ranges are shown.
				if (intervall.getFromDate().before(date) && intervall.getToDate().after(date)) {
					if (intervall.getOpenDays().size() > 0) {
						OpenDay day = intervall.getOpenDays().get(0);
						if (day.getDayIntervalls().size() > 0) {
							List<OpenDayIntervall> dayIntervalls = day.getDayIntervalls();
							for (OpenDayIntervall dayIntervall : dayIntervalls) {
								for (int rid : result2.getPois()) {
									// In the all-events view the entry goes to its parent event's
									// row, matching the event ids used as row keys above;
									// otherwise one entry is added per place id, matching the
									// place rows.
									dv.addEvent(result == null && !intent.hasExtra("secondary") ? result2.getParentEvent() : rid, new ScheduleEntry(result2.getTitle(), dayIntervall.getFromHour(), dayIntervall.getFromMinute(), dayIntervall.getToHour(), dayIntervall.getToMinute(), PoiManager.getPoiBitmap(result2, 40, 40), new EventCalendarPoiClickListener(this, result2)) );
								}							
							}
						}
					}
				}
					
			}
			
			
		}

	}
}
