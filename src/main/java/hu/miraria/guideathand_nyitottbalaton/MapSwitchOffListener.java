/*
 * Forces the first-run map switch to off: the button shows the off image and map_offline is stored
 * as true. The store is fetched from the application on each click.
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.view.View;
import android.widget.ImageView;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;

/**
* On/off button switch listener
*/
final class MapSwitchOffListener implements View.OnClickListener {
	
	/** the activity to use */
	final FirstRunActivity activity;
	/** needed for getting the store */
	private final GuideAtHandApplication application;

	/**
	 * Create the On/Off listener
	 * @param activity the {@link FirstRunActivity activity} to use
	 * @param application to get the {@link PersistentStore store}
	 */
	MapSwitchOffListener(final FirstRunActivity activity, final GuideAtHandApplication application) {
		this.activity = activity;
		this.application = application;
	}

	/**
	 * Set the button image to off
	 */
	@Override
	public final void onClick(final View v) {
		final ImageView imageButton = (ImageView) this.activity.findViewById(R.explore_activity.map_switch_button);
		imageButton.setImageResource(R.drawable.off);
		// Only the store is written; the activity's mapOffline field, which
		// MapSwitchToggleListener reads and flips, is left as it was.
		this.application.getService(PersistentStore.class).put("map_offline", new Boolean(true));
	}
}
