/*
 * Save handler for the area map popup, wired up by PopupShowListener with the same map manager and
 * index that listener was built with.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.map_module.download.MapManager;

final class PopupSaveListener implements View.OnClickListener {
	final PopupShowListener owner;
	private final MapManager item;
	private final int index;
	
	PopupSaveListener(PopupShowListener owner, MapManager item, int index) {
		this.owner = owner;
		this.item = item;
		this.index = index;
	}
	
	/**
	 * Saves an area map named by the entered title around the map's current centre with the chosen
	 * radius (index), then hides the keyboard.
	 */
	public void onClick(View v) {
		// Hiding the container does not clear the field, so the title is still read afterwards. An
		// empty title is passed on as it is.
		owner.activity.findViewById(R.maps_popup.container)
			.setVisibility(View.GONE);
		String title = ((EditText)owner.activity.findViewById(R.maps_popup.title))
			.getText().toString();
		// The centre is taken from the map view at click time, so panning while the popup is open
		// changes it.
		item.createAreaMap(title, owner.activity.view.getCenter(), index);
		InputMethodManager imm =
			(InputMethodManager)owner.activity.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(
			owner.activity.findViewById(R.maps_popup.title).getWindowToken(),
			InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
