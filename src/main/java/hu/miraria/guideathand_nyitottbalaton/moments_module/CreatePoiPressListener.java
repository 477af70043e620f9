/*
 * Click handler that passes each click on to the owning CreatePoiActivity's confirmDelete and
 * ignores the clicked view.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module;

import android.view.View;

/**
 * Forwards a click to CreatePoiActivity's confirmDelete.
 */
final class CreatePoiPressListener implements View.OnClickListener 
{
	final CreatePoiActivity activity;

	CreatePoiPressListener(CreatePoiActivity cameraScreen) {
		activity = cameraScreen;
	}

	@Override public void onClick (View v) { activity.confirmDelete(); }
}
