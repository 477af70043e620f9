package hu.miraria.guideathand_nyitottbalaton.navigation;

import hu.miraria.guideathand_nyitottbalaton.audio.CompletionCallback;

/**
 * Runs when audio completes: it re-enables the player, stops the controller and returns the player
 * to an idle, non-loading state.
 */
final class ResetMapListener implements CompletionCallback {
    final TourNavigator owner;
    ResetMapListener(TourNavigator o) { owner =o; }
    @Override public final void onComplete() {
        owner.player.showPlaying(true);
        owner.player.show();
        owner.controller.hidePoiPicture();
        owner.player.setUpDownEnabled(false);
        owner.player.hideSeekBar();
        owner.player.setCloseEnabled(false);
        // No POI may have been clicked, so the deselect is skipped when it is null.
        if(owner. clickedPoi !=null)
            owner. clickedPoi.setSelected(false);
    }
}
