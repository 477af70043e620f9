package hu.miraria.guideathand_nyitottbalaton.navigation;

import hu.miraria.guideathand_nyitottbalaton.audio.CompletionCallback;

/**
 * Runs when audio completes: it shows the play icon and the control, hides the POI picture and
 * the seek bar, and disables up/down and close.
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
