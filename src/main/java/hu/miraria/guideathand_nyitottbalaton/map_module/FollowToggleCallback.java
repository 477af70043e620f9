/*
 * Flips whether the map follows the user; this is run as the follow tool tip's callback. The icon
 * is chosen from the old value before the flip, so turning following off shows the off image.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import android.widget.ImageView;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.location.LocationProvider;

final class FollowToggleCallback implements Callback {
	final FollowToggleClickListener	outer;

	FollowToggleCallback(final FollowToggleClickListener outer) {
		this.outer = outer;
	}

	@Override
	public final void run() {
		if (outer.activity.followUser) {
			((ImageView) outer.activity.findViewById(R.track_panel.follow_image))
					.setImageResource(R.drawable.track_follow_off);
		} else {
			((ImageView) outer.activity.findViewById(R.track_panel.follow_image))
					.setImageResource(R.drawable.track_follow_on);
		}
		outer.activity.followUser = !outer.activity.followUser;
		// Only a switch into follow mode asks the location provider to notify its callback;
		// switching off makes no call.
		if (outer.activity.followUser) {
			GuideAtHandApplication.getInstance().getService(LocationProvider.class)
					.notifyLocationCallback();
		}
	}
}
