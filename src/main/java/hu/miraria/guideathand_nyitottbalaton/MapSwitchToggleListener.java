/*
 * Flips the first-run map offline switch: the activity's mapOffline flag is inverted, the button
 * image follows it, and the new value is stored under map_offline.
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.view.View;
import android.widget.ImageView;

import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;

/**
 * On/off button image listener
 */
final class MapSwitchToggleListener implements View.OnClickListener {

	/** the activity to use */
	final FirstRunActivity activity;
	/** persistent storage for map offline setting */
	private final PersistentStore preferences;
	
	/**
	 * Constructor with parent {@link FirstRunActivity activity} and {@link PersistentStore store}
	 * @param activity the {@link FirstRunActivity activity} to bind
	 * @param preferences the {@link PersistentStore store} to store
	 */
	MapSwitchToggleListener(final FirstRunActivity activity, final PersistentStore preferences) {
		this.activity = activity;
		this.preferences = preferences;
	}

	/**
	 * Toggle between on and off button image
	 */
	@Override 
	public final void onClick(final View v) {
		final ImageView imageButton = (ImageView) this.activity.findViewById(R.explore_activity.map_switch_button);
		// The activity field decides the direction, not the image: a flag of true turns the button
		// to on and stores false.
		if (this.activity.mapOffline) {
			this.activity.mapOffline = false;
			imageButton.setImageResource(R.drawable.on);
		} else {
			this.activity.mapOffline = true;
			imageButton.setImageResource(R.drawable.off);
		}
		// Written after the flip, so the store holds the same state the image shows.
		this.preferences.put("map_offline", this.activity.mapOffline);
	}
}
