/*
 * Callback handed to the camera tooltip; when run, it calls createPoi on the listener's
 * TrackRecorder with that listener's activity, an empty string and true.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import hu.miraria.guideathand_nyitottbalaton.map_module.Callback;

final class CameraTooltipCallback implements Callback {
    final CameraTooltipListener listener;

    CameraTooltipCallback(CameraTooltipListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.listener.panel.createPoi(this.listener.activity, "", true);
    }
}
