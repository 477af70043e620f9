/*
 * Checkbox click handler that writes the checkbox state under three tool-tip keys, so after a
 * click all three keys hold the same value.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import android.view.View;
import android.widget.CheckBox;

import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;

final class TrackTipCheckListener implements View.OnClickListener {
	private final PersistentStore		settings;
	private final CheckBox	checkBox;

	TrackTipCheckListener(final PersistentStore settings, final CheckBox checkBox) {
		this.settings = settings;
		this.checkBox = checkBox;
	}

	@Override
	public final void onClick(final View v) {
		// The state is read afresh for each write, after the click has already toggled the box.
		settings.put("TrackTipFollow", checkBox.isChecked());
		settings.put("TrackTipCreatepoi", checkBox.isChecked());
		settings.put("TrackTipTrack", checkBox.isChecked());
	}
}
