/*
 * Orientation callback that turns the position marker to a new azimuth only when it differs from
 * the current rotation by more than 5, then redraws the map. For example, 92 against 90 is
 * ignored, while 97 is applied.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import hu.miraria.guideathand_nyitottbalaton.location.OrientationCallback;

final class ZoomListener implements OrientationCallback {
	final GAHMapActivity	activity;

	ZoomListener(final GAHMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onOrientation(final float azimuth) {
		if (Math.abs(
				activity.positionLayer.getRotation() - azimuth) > 5) {
			activity.positionLayer.setRotation(azimuth);
			activity.view.redraw();
		}
	}
}
