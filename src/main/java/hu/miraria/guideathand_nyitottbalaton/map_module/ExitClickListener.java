/*
 * Click handler that sets the activity's returnToMap flag before finishing it, so the flag is
 * already in place while the activity finishes.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import android.view.View;

final class ExitClickListener implements View.OnClickListener {
	final GAHMapActivity activity;
	
	ExitClickListener(GAHMapActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		activity.returnToMap = true;
		activity.finish();
	}
}
