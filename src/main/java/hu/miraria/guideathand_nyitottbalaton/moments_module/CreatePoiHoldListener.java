package hu.miraria.guideathand_nyitottbalaton.moments_module;

import android.view.View;

/**
 * Forwards a click to CreatePoiActivity through its access$1300 method.
 */
final class CreatePoiHoldListener implements View.OnClickListener 
{
	final CreatePoiActivity activity;

	CreatePoiHoldListener(CreatePoiActivity cameraScreen) {
		activity = cameraScreen;
	}

	@Override public void onClick (View v) { CreatePoiActivity.access$1300(activity); }
}
