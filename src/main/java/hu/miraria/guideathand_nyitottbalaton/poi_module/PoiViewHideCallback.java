package hu.miraria.guideathand_nyitottbalaton.poi_module;

import hu.miraria.guideathand_nyitottbalaton.audio.CompletionCallback;

/**
 * When the voice finishes, marks it as stopped and shows the play icon again.
 */
final class PoiViewHideCallback implements CompletionCallback {

    final POIViewActivity activity;

    PoiViewHideCallback(final POIViewActivity activity1)
    {
        this.activity = activity1;
    }

    @Override
    public final void onComplete() {
        activity.voicePlaying = false;
        // The pause icon shows while playing, so this switches the control back to the play
        // icon.
        activity.audioController.showPlaying(true);
    }

}
