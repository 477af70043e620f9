/*
 * Click handler that calls the owning CreatePoiActivity's showModal on every click, whichever view
 * was tapped.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module;

import android.view.View;

/**
 * Forwards a tap to CreatePoiActivity's showModal.
 */
final class CreatePoiTapListener implements View.OnClickListener 
{
	final CreatePoiActivity activity;

	CreatePoiTapListener(CreatePoiActivity createPoiActivity) {
		activity = createPoiActivity;
	}

	@Override public void onClick(View v) { activity.showModal(); }
}
