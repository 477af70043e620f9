/*
 * Continue button of the first-run screen: it detaches the map event listener from MapManager,
 * closes the first-run activity and opens MainActivity.
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.map_module.download.MapEventListener;
import hu.miraria.guideathand_nyitottbalaton.map_module.download.MapManager;

/**
 * Continue button listener
 */
final class FirstRunContinueListener implements View.OnClickListener {

	/** {@link FirstRunActivity activity} to use */
	final FirstRunActivity activity;
	/** the manager whose listener is cleared */
	private final MapManager mapLayer;

	/**
	 * Constructor with {@link FirstRunActivity activity} and {@link MapManager} 
	 * @param activity the {@link FirstRunActivity activity}
	 * @param mapLayer the {@link MapManager map} provider to set 
	 */
	FirstRunContinueListener(final FirstRunActivity activity, final MapManager mapLayer) {
		this.activity = activity;
		this.mapLayer = mapLayer;
	}

	/**
	 * Clear the map listener and go on to the main activity
	 */
	@Override
	public final void onClick(final View v) {
		// Cleared first so the map manager no longer calls back into the activity that is about to
		// finish; the cast fixes which parameter type the null is passed as.
		this.mapLayer.setListener((MapEventListener) null);
        
        // finish() only schedules the close, so startActivity below still runs from this activity.
        this.activity.finish();
        final Intent exploreActivity = new Intent(this.activity, MainActivity.class);
        this.activity.startActivity(exploreActivity);
	}
}
