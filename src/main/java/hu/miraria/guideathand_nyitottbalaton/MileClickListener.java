/*
 * Selects mile when a mile label is tapped: it unchecks the km box, checks the mile box and stores
 * mile.
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.view.View;
import android.widget.CheckBox;

import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;

/**
 * ClickListener for mile labels
 */
final class MileClickListener implements View.OnClickListener {

	/** {@link DistanceUnitActivity activity} to use */
	final DistanceUnitActivity activity;
	/** {@link PersistentStore store} to use */
	private final PersistentStore preferences;

	/**
	 * Constructor with activity and store
	 * @param activity the {@link DistanceUnitActivity activity} to use
	 * @param preferences the {@link PersistentStore store} to use
	 */
	MileClickListener(final DistanceUnitActivity activity, final PersistentStore preferences) {
		this.activity = activity;
		this.preferences = preferences;
	}

	@Override
	public final void onClick(final View view) {
		((CheckBox) this.activity.findViewById(R.distance_unit.km)).setChecked(false);
		((CheckBox) this.activity.findViewById(R.distance_unit.mile)).setChecked(true);
		// Written last, after any change listeners on the two boxes have run, so the stored value
		// ends as mile whatever they wrote.
		this.preferences.put("distance_unit", "mile");
	}
}
