/*
 * Posted when MapDownloader.start() fails. It calls the listener's onError unless stop() set
 * cancelled, so a manual stop raises no error callback.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module.download;

final class DownloadErrorNotifier implements Runnable {
    final MapDownloader owner;

    DownloadErrorNotifier(MapDownloader mapDownloader) {
        this.owner = mapDownloader;
    }

    @Override
    public final void run() {
        if (!this.owner.cancelled && this.owner.listener != null) {
            this.owner.listener.onError();
        }
    }
}
