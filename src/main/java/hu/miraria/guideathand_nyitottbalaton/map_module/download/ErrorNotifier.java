/*
 * Calls the TileDownloadTask callback's onError, skipped when the task's stopRequested flag is set
 * or no callback is present.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module.download;

final class ErrorNotifier implements Runnable {
    final TileDownloadTask intent;

    ErrorNotifier(TileDownloadTask tileDownloadImpl) {
        this.intent = tileDownloadImpl;
    }

    @Override
    public final void run() {
        if (!this.intent.stopRequested && this.intent.callback != null) {
            this.intent.callback.onError();
        }
    }
}
