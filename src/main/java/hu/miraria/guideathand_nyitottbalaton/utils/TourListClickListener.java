package hu.miraria.guideathand_nyitottbalaton.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.tour_module.TourListActivity;

/**
 * Opens the tour list, and CLEAR_TOP drops any screens above an existing instance.
 */
final class TourListClickListener implements View.OnClickListener {
		private final Activity activity;

		TourListClickListener(final Activity activity) {
			this.activity = activity;
		}

		@Override
		public final void onClick(final View v) {
			Intent intent = new Intent(this.activity, TourListActivity.class);
			// if we want to bring up an existing instance of this activity, we add the following flag
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);			
			this.activity.startActivity(intent);
			
			MenuBarHelper.refreshBase(this.activity);
		}	
	}
