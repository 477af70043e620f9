package hu.miraria.guideathand_nyitottbalaton.navigation;

import hu.miraria.guideathand_nyitottbalaton.audio.CompletionCallback;

/**
 * Completion callback that shows the play icon again through the start action's owner.
 */
final class EnableMapAction implements CompletionCallback {
    final StartTourAction s;
    EnableMapAction(StartTourAction a) { s = a; }
    @Override public final void onComplete() {s.owner.player.showPlaying(true); }
}
