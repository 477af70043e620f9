package hu.miraria.guideathand_nyitottbalaton.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.poi_module.POICategoryListActivity;

/**
 * Opens the POI category list, reusing an existing instance of that screen when there is one.
 */
final class POICategoryClickListener implements View.OnClickListener {
		private final Activity activity;
		
		POICategoryClickListener(final Activity activity) {
			this.activity = activity;
		}

		@Override
		public final void onClick(final View v) {
			Intent intent = new Intent(this.activity, POICategoryListActivity.class);
			// if we want to bring up an existing instance of this activity, we add the following flag
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The root category id is passed as a fixed value.
			intent.putExtra("parent_category", 2850);
			this.activity.startActivity(intent);
			
			// The menu bar is refreshed after the start, for the current activity.
			MenuBarHelper.refreshBase(this.activity);
		}	
	}
