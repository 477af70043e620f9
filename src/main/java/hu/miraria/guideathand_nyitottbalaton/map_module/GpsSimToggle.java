/*
 * Toggles GPS simulation mode from a button. If the location service is updating, a click stops
 * real location updates, sets gpsSimActive and disables map panning; otherwise it restores all
 * three. The mode is chosen from isUpdating(), not from gpsSimActive.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import android.view.View;
import android.widget.ImageView;

import hu.miraria.guideathand_nyitottbalaton.R;

final class GpsSimToggle implements View.OnClickListener {
	final GAHMapActivity	activity;

	GpsSimToggle(final GAHMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		if (activity.locationService.isUpdating()) {
			((ImageView) activity.findViewById(R.map.gps_sim))
					.setImageResource(R.drawable.infopanel_gps_sim_on);
			activity.locationService.setLocationEnabled(false);
			// MapTouchListener checks gpsSimActive before turning a tap into a simulated location.
			activity.gpsSimActive = true;
			activity.view.setPanEnabled(false);
		} else {
			((ImageView) activity.findViewById(R.map.gps_sim))
					.setImageResource(R.drawable.infopanel_gps_sim_off);
			activity.locationService.setLocationEnabled(true);
			activity.gpsSimActive = false;
			activity.view.setPanEnabled(true);
		}
	}
}
