/*
 * Status callback that switches the GPS icon in the tool-tip layout between its on and off images,
 * according to the reported availability.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import android.widget.ImageView;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.location.StatusCallback;

final class GpsIconUpdater implements StatusCallback {
	final GAHMapActivity	activity;

	GpsIconUpdater(final GAHMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onStatus(final boolean available) {
		// Each report sets the image outright, so a repeated status just writes the same resource
		// again.
		if (available) {
			((ImageView) activity.findViewById(R.tooltip.gps_icon))
					.setImageResource(R.drawable.hlp_gps_on);
		} else {
			((ImageView) activity.findViewById(R.tooltip.gps_icon))
					.setImageResource(R.drawable.hlp_gps_off);
		}
	}
}
