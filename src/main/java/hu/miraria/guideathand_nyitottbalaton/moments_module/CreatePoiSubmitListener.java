package hu.miraria.guideathand_nyitottbalaton.moments_module;

import android.view.View;

/**
 * Forwards a click to CreatePoiActivity through its access$2000 method.
 */
final class CreatePoiSubmitListener implements View.OnClickListener
{
	final CreatePoiActivity activity;

	CreatePoiSubmitListener(CreatePoiActivity activity) 
	{ super(); this.activity = activity; }

	/** Button action implementation */
	public void onClick(View v) 
	{
			CreatePoiActivity.access$2000(activity);
	}
}
