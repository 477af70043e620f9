package hu.miraria.guideathand_nyitottbalaton.moments_module;

import android.view.View;

/**
 * Forwards a click to CreatePoiActivity's confirmSave.
 */
final class CreatePoiSubmitListener implements View.OnClickListener
{
	final CreatePoiActivity activity;

	CreatePoiSubmitListener(CreatePoiActivity activity) 
	{ super(); this.activity = activity; }

	/** Button action implementation */
	public void onClick(View v) 
	{
			activity.confirmSave();
	}
}
