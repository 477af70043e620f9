/*
 * Opens the area map popup and focuses its title field. It wires the cancel and save buttons to
 * listeners that reach the activity through this object.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import android.view.View;
import android.widget.EditText;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.map_module.download.MapManager;

final class PopupShowListener implements View.OnClickListener {
	final GAHMapActivity activity;
	private final MapManager item;
	private final int index;

	PopupShowListener(GAHMapActivity activity, MapManager item, int index) {
		this.activity = activity;
		this.item = item;
		this.index = index;
	}
	
	public void onClick(View v) {
		activity.findViewById(R.maps_popup.container)
			.setVisibility(View.VISIBLE);
		((EditText)activity.findViewById(R.maps_popup.title)).requestFocus();
		
		View cancelButton =
			activity.findViewById(R.maps_popup.cancel);
		// Each click installs fresh listeners that replace those from an earlier popup, so save
		// uses this listener's item and index.
		cancelButton.setOnClickListener(new PopupCancelListener(this));

		View saveButton =
			activity.findViewById(R.maps_popup.save);
		saveButton.setOnClickListener(new PopupSaveListener(this, item, index));
	}
}
