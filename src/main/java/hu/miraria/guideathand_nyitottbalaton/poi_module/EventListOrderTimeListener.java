/*
 * Restarts EventListActivity in mode 0 on click, clearing activities above an existing instance
 * with FLAG_ACTIVITY_CLEAR_TOP and finishing the current screen so the old list does not stay
 * behind it.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.content.Intent;
import android.view.View;

final class EventListOrderTimeListener implements View.OnClickListener {
	final EventListActivity activity;

	EventListOrderTimeListener(EventListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent i = new Intent(activity, EventListActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("mode", 0);
		activity.startActivity(i);
		activity.finish();
	}
}
