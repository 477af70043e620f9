/*
 * Selects km when a km label is tapped: it checks the km box, unchecks the mile box and stores km.
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.view.View;
import android.widget.CheckBox;

import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;

/**
 * ClickListener for km labels
 */
final class KmClickListener implements View.OnClickListener {

	/** {@link DistanceUnitActivity activity} to use */
	final DistanceUnitActivity activity;
	/** {@link PersistentStore store} to use */
	private final PersistentStore preferences;

	/**
	 * Constructor with activity and store
	 * @param activity the {@link DistanceUnitActivity activity} to use
	 * @param preferences the {@link PersistentStore store} to use
	 */
	KmClickListener(final DistanceUnitActivity activity, final PersistentStore preferences) {
		this.activity = activity;
		this.preferences = preferences;
	}
	
	@Override
	public final void onClick(final View view) {
		((CheckBox) this.activity.findViewById(R.distance_unit.km)).setChecked(true);
		((CheckBox) this.activity.findViewById(R.distance_unit.mile)).setChecked(false);
		// Written last, after any change listeners on the two boxes have run, so the stored value
		// ends as km whatever they wrote.
		this.preferences.put("distance_unit", "km");
	}
}
