/*
 * Play/pause handler that the controller's constructor installs on the bottom panel. When no
 * player exists and showItem has stored a sound id, it starts that sound again and calls
 * showPlaying(false), as showItem does when it starts a sound.
 */
package hu.miraria.guideathand_nyitottbalaton.controller.playback;

import hu.miraria.guideathand_nyitottbalaton.controller.ActionListener;

final class VoicesCheckCallback implements ActionListener {
    final PoiPlaybackController outer;

    VoicesCheckCallback(PoiPlaybackController controller) {
        this.outer = controller;
    }

    @Override
    public final void onAction() {
        // Does nothing while a player exists or before any sound id has been stored.
        if (this.outer.voiceService.hasPlayer() || this.outer.pendingVoiceId == null) {
            return;
        }
        this.outer.voiceService.playById(this.outer.pendingVoiceId);
        this.outer.bottomPanel.showPlaying(false);
    }
}
