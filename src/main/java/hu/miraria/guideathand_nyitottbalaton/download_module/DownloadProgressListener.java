/*
 * Adds each reported byte count to the screen's downloadedBytes on the calling thread, then posts
 * a ProgressUpdater through the Handler to redraw the percentage digits.
 */
package hu.miraria.guideathand_nyitottbalaton.download_module;

import android.os.Handler;

final class DownloadProgressListener implements
        hu.miraria.guideathand_nyitottbalaton.download_module.fetch.ProgressListener {
    private final Handler handler;

    final DownloadTask task;

    DownloadProgressListener( final DownloadTask task,  final Handler handler  ) {
        this.task = task;
        this.handler = handler;
    }

    @Override
    public final void onProgress( final long bytes ) {
        task.owner.downloadedBytes += bytes;
        handler.post(new ProgressUpdater(this));
    }
}
