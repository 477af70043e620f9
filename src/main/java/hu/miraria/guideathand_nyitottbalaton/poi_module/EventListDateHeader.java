/*
 * Renders a date separator row for the event list, filling year, month name and day-of-month views
 * from the stored date and reusing a passed-in row view when there is one.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.view.View;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.utils.FormatUtils;
import hu.miraria.guideathand_nyitottbalaton.utils.ListItem;

import java.util.Calendar;
import java.util.Date;

final class EventListDateHeader implements ListItem {
	final EventListActivity activity;
	private Date date;

	public EventListDateHeader(EventListActivity activity, Date date) {
		this.activity = activity;
		this.date = date;
	}

	@Override
	public final Object getData() {
		return date;
	}

	@Override
	public final View getRowView(View convertView) {
		View view2 = convertView;

		if (view2 == null) {
			view2 = activity.getLayoutInflater().inflate(R.layout.eventlist_header, null);
		}

		Calendar c = Calendar.getInstance();
		c.setTime(date);

		// monthName receives the zero-based Calendar.MONTH, 0 for January through 11 for December.
		String dayName = FormatUtils.monthName(c.get(Calendar.MONTH));
		// The day is shown with a trailing dot, so the 5th reads "5.".
		String dayNum = "" + c.get(Calendar.DAY_OF_MONTH);

		((TextView) view2.findViewById(R.eventlist_header.year)).setText(String.valueOf(c.get(Calendar.YEAR)));
		((TextView) view2.findViewById(R.eventlist_header.month)).setText(dayName);
		((TextView) view2.findViewById(R.eventlist_header.day)).setText(dayNum + ".");

		return view2;
	}
}
