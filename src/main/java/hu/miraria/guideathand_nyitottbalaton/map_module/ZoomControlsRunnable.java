/*
 * Runnable that fades out the map's zoom control view through AnimationHelper, passing the
 * activity as the context.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.utils.AnimationHelper;

final class ZoomControlsRunnable implements Runnable {
	final GAHMapActivity	activity;

	ZoomControlsRunnable(final GAHMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		AnimationHelper.fadeOutView(activity, activity.findViewById(R.map.zoom));
	}
}
