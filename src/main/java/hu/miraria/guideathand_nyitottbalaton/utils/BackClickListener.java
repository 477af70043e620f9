/*
 * Header back-button listener that refreshes the owning activity; the activity must implement
 * Refreshable, or a click throws ClassCastException.
 */
package hu.miraria.guideathand_nyitottbalaton.utils;

import android.app.Activity;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.Refreshable;

final class BackClickListener implements View.OnClickListener {
	private final Activity activity;
	
	BackClickListener(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		((Refreshable)activity).refresh();
	}
}
