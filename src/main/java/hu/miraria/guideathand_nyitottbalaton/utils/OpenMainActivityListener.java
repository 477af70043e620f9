/*
 * Click listener for the foretaste tab that brings MainActivity to the front and then reloads the
 * activity the tab bar belongs to.
 */
package hu.miraria.guideathand_nyitottbalaton.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.MainActivity;

final class OpenMainActivityListener implements View.OnClickListener {

	private final Activity activity;
	
	OpenMainActivityListener(Activity a) {
		activity = a;
	}
	
	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(activity, MainActivity.class);
		// CLEAR_TOP closes the activities above an existing MainActivity in the task instead of
		// stacking another copy on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
        MenuBarHelper.refreshBase(activity);
	}
}
