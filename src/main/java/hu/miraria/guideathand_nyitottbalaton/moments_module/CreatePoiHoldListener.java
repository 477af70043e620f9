/*
 * Click handler that forwards every click to the owning CreatePoiActivity's toggleDoneMode and
 * ignores which view fired it.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module;

import android.view.View;

/**
 * Forwards a click to CreatePoiActivity's toggleDoneMode.
 */
final class CreatePoiHoldListener implements View.OnClickListener 
{
	final CreatePoiActivity activity;

	CreatePoiHoldListener(CreatePoiActivity cameraScreen) {
		activity = cameraScreen;
	}

	@Override public void onClick (View v) { activity.toggleDoneMode(); }
}
