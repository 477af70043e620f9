/*
 * Task that onComplete posts 1000 ms after opening the prompt; it plays the voice with id
 * extra_voices unless the dialog is dismissed first.
 */
package hu.miraria.guideathand_nyitottbalaton.controller.playback;

final class PlayExtraVoicesTask implements Runnable {
    final PoiPlaybackController outer;

    PlayExtraVoicesTask(PoiPlaybackController controller) {
        this.outer = controller;
    }

    @Override
    public final void run() {
        this.outer.voiceService.playById("extra_voices");
    }
}
