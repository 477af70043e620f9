package hu.miraria.guideathand_nyitottbalaton.moments_module;

import android.view.View;

/**
 * Forwards a click to the activity's toggleDoneMode.
 */
final class CreatePoiActionListener implements View.OnClickListener
{
	final CreatePoiActivity activity;

	CreatePoiActionListener(CreatePoiActivity activity) 
	{ super(); this.activity = activity; }

	/** Button action implementation */
	public void onClick(View v) 
	{
		activity.toggleDoneMode();
	}
}
