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
        owner.player.setEnabled(true);
        owner.player.setControlsVisible(true);
        owner.controller.stop();
        owner.player.setPlaying(false);
        owner.player.reset();
        owner.player.setLoading(false);
        // No POI may have been clicked, so the deselect is skipped when it is null.
        if(owner. clickedPoi !=null)
            owner. clickedPoi.setSelected(false);
    }
}
