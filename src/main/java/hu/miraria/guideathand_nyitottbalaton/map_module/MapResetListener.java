/*
 * Returns the map screen to its idle state. It hides the side panel and the info panel's extra
 * POI, picture and moments views, finishes audio playback, and clears the selected item and
 * current track.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import hu.miraria.guideathand_nyitottbalaton.audio.AudioPlayer;
import hu.miraria.guideathand_nyitottbalaton.controller.ActionListener;

final class MapResetListener implements ActionListener {
	final GAHMapActivity activity;
	private final AudioPlayer state;
	
	MapResetListener(GAHMapActivity activity, AudioPlayer state) {
		this.activity = activity;
		this.state = state;
	}

	@SuppressWarnings("synthetic-access")
	public void onAction() {
		activity.sidePanel.setUpDownEnabled(false);
		activity.sidePanel.hide();
		activity.infoPanel.hideExtraPoi();
		activity.infoPanel.hidePoiPicture();
		activity.infoPanel.hideMoments();
		state.finish();
		// Each selection is unhighlighted before its reference is cleared. The null checks let the
		// reset run again when nothing is selected.
		if (activity.selectedItem != null) {
			activity.selectedItem.setHighlighted(false);
			activity.selectedItem = null;
		}
		if (activity.currentTrack != null) {
			activity.currentTrack.setHighlighted(false);
			activity.currentTrack = null;
		}
	}
}
