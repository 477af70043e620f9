/*
 * Keeps the km and mile checkboxes exclusive when the km box changes, and stores km as the
 * distance unit.
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;

/**
 * ChangeListener for the activity kilometers checkbox
 */
final class KmCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

	/** {@link DistanceUnitActivity activity} to use */
	final DistanceUnitActivity activity;
	/** {@link PersistentStore store} to use */
	private final PersistentStore preferences;

	/**
	 * Constructor setting members
	 * @param activity the {@link DistanceUnitActivity activity}
	 * @param preferences the {@link PersistentStore store}
	 */
	KmCheckedChangeListener(final DistanceUnitActivity activity, final PersistentStore preferences) {
		this.activity = activity;
		this.preferences = preferences;
	}

	@Override
	public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		// Only checking km clears the mile box. If the mile box has a change listener, it fires
		// synchronously and writes its own value before km is stored below.
		if (isChecked) {
	        ((CheckBox) this.activity.findViewById(R.distance_unit.mile)).setChecked(false);
		}

		this.preferences.put("distance_unit", "km");
	}
}
