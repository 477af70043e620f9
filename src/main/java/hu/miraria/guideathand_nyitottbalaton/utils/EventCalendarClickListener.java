package hu.miraria.guideathand_nyitottbalaton.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.poi_module.EventCalendarActivity;

/**
 * Opens the event calendar, and CLEAR_TOP drops any screens above an existing instance.
 */
final class EventCalendarClickListener implements View.OnClickListener {
		private final Activity activity;
		
		EventCalendarClickListener(final Activity activity) {
			this.activity = activity;
		}

		@Override
		public final void onClick(final View v) {
			Intent i = new Intent(this.activity, EventCalendarActivity.class);
			// if we want to bring up an existing instance of this activity, we add the following flag
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.activity.startActivity(i);
			
			MenuBarHelper.refreshBase(this.activity);
		}	
	}
