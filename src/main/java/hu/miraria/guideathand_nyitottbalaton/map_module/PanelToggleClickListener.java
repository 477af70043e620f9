/*
 * Click handler for the closer view. It shows the owner's sliding panel when the panel is closed
 * and hides it when it is open.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import android.view.View;

final class PanelToggleClickListener implements View.OnClickListener {
	final SlidingPanelToggle owner;
	
	PanelToggleClickListener(SlidingPanelToggle owner) {
		this.owner = owner;
	}
	
	public void onClick(View v) {
		if (!owner.open) {
			owner.show();
		} else {
			owner.hide();
		}
	}
}
