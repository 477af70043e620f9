/*
 * Restarts EventListActivity in mode 1 on click. FLAG_ACTIVITY_CLEAR_TOP clears activities above
 * an existing instance, and finish() takes the current screen off the back stack.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.content.Intent;
import android.view.View;

final class EventListOrderDistanceListener implements View.OnClickListener {
	final EventListUiUpdater owner;

	EventListOrderDistanceListener(EventListUiUpdater owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		Intent i = new Intent(owner.loader.activity, EventListActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("mode", 1);
		owner.loader.activity.startActivity(i);
		owner.loader.activity.finish();
	}
}
