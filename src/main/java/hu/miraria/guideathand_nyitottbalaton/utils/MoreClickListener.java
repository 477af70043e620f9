package hu.miraria.guideathand_nyitottbalaton.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.MoreActivity;

/**
 * Opens the more screen, and CLEAR_TOP drops any screens above an existing instance.
 */
final class MoreClickListener implements View.OnClickListener {
		private final Activity activity;

		MoreClickListener(final Activity activity) {
			this.activity = activity;			
		}

		@Override
		public final void onClick(final View v) {
			Intent i = new Intent(this.activity, MoreActivity.class);
			// if we want to bring up an existing instance of this activity, we add the following flag
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.activity.startActivity(i);
			MenuBarHelper.refreshBase(this.activity);						
		}	
	}
