package hu.miraria.guideathand_nyitottbalaton.navigation;

import hu.miraria.guideathand_nyitottbalaton.audio.CompletionCallback;

/**
 * Shows the play icon again once audio finishes.
 */
final class ShowTourStepListener implements CompletionCallback {
    final TourNavigator owner;
    ShowTourStepListener(TourNavigator o) { owner =o; }
    @Override public final void onComplete() {
        owner.player.showPlaying(true);
    }
}
