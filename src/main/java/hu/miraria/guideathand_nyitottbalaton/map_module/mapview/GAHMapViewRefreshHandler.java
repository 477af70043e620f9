/*
 * Handler that redraws its GAHMapView on message 1. It calls the view's gated invalidate, so
 * suspended redraws stay suspended.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module.mapview;

import android.os.Handler;
import android.os.Message;

final class GAHMapViewRefreshHandler extends Handler {

	final GAHMapView view;

	GAHMapViewRefreshHandler(GAHMapView view) {
		this.view = view;
	}

	public final void handleMessage(Message message) {
		if (message.what == 1)
			this.view.invalidate();
	}

}
