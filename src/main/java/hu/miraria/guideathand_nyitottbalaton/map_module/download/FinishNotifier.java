/*
 * Calls the TileDownloadTask callback's onFinished if one is set; unlike ErrorNotifier it does not
 * check stopRequested.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module.download;

final class FinishNotifier implements Runnable {
    final TileDownloadTask intent;

    FinishNotifier(TileDownloadTask tileDownloadImpl) {
        this.intent = tileDownloadImpl;
    }

    @Override
    public final void run() {
        if (this.intent.callback != null) {
            this.intent.callback.onFinished();
        }
    }
}
