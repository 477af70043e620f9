/*
 * Click handler on MomentsActivity's Tracks label that opens TracksActivity with
 * FLAG_ACTIVITY_CLEAR_TOP and then finishes the moments screen.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.track_module.TracksActivity;

/** Adds the tracks navigation functionality */
final class TracksNavigationListener implements View.OnClickListener
{
	final MomentsActivity activity;

	TracksNavigationListener(MomentsActivity momenstActivity) 
	{ super(); this.activity = momenstActivity; }

	public void onClick(View v) 
	{
		Intent intent = new Intent(activity, TracksActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		// Finishing the activity takes the moments screen off the back stack.
		activity.finish();
	}
}
