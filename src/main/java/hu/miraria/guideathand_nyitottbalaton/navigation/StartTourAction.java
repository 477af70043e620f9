package hu.miraria.guideathand_nyitottbalaton.navigation;

import hu.miraria.guideathand_nyitottbalaton.controller.ActionListener;

/**
 * Before the route starts, plays the saved POI audio and shows the pause icon while it plays.
 */
final class StartTourAction implements ActionListener {
    final TourNavigator owner;
    StartTourAction(TourNavigator o) { owner =o; }
    @Override public final void onAction() {
        if (!owner.routeStarted) {
            // A tap while audio is already playing does nothing.
            if(owner.audioPlayer.hasPlayer()) return;
            owner.audioPlayer.playById( owner.savedPoiId);
            owner.player.showPlaying(false);
            owner.audioPlayer.setCompletionCallback(new EnableMapAction(this));
        }
        // Rewinds only when no audio is playing, so the intro just started above suppresses the
        // rewind.
        if(!owner.audioPlayer.hasPlayer()) {
              owner.rewindNavi();
        }
    }
}
