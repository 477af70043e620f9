package hu.miraria.guideathand_nyitottbalaton.poi_module;

import hu.miraria.guideathand_nyitottbalaton.audio.CompletionCallback;

/**
 * When the voice finishes, marks it as stopped and turns the audio control back on.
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
        // The control is turned off while playing, so this is what lets the user start playback
        // again.
        activity.audioController.showPlaying(true);
    }

}
