/*
 * Cancels the area map popup: it hides the popup's container and the soft keyboard without reading
 * the entered title, which stays in the field.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import hu.miraria.guideathand_nyitottbalaton.R;

final class PopupCancelListener implements View.OnClickListener {
	final PopupShowListener owner;
	
	PopupCancelListener(PopupShowListener owner) {
		this.owner = owner;
	}
	
	public void onClick(View v) {
		owner.activity.findViewById(R.maps_popup.container)
			.setVisibility(View.GONE);
		InputMethodManager imm =
			(InputMethodManager)owner.activity.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// The title field supplies the window token. HIDE_NOT_ALWAYS leaves the keyboard up if the
		// user forced it open.
		imm.hideSoftInputFromWindow(
			owner.activity.findViewById(R.maps_popup.title).getWindowToken(),
			InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
