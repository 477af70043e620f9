/*
 * Per-file completion callbacks for a DownloadTask. onDownloaded records the archive on the screen
 * so onStop can delete it and posts the installing label; onFinished clears it and posts the
 * downloading label.
 */
package hu.miraria.guideathand_nyitottbalaton.download_module;

import android.os.Handler;

import java.io.File;

final class DownloadHandler implements DownloadListener {
    private final Handler handler;

    final DownloadTask task;

    DownloadHandler( final DownloadTask task,  final Handler handler  ) {
        this.task = task;
        this.handler = handler;
    }

    @Override
    public final void onFinished() {
        task.owner.zipFile = null;

        handler.post(new ShowDownloadingText(this));
    }

    @Override
    public final void onDownloaded( final File zipFile ) {
        task.owner.zipFile = zipFile;

        handler.post(new ShowInstallingText(this));
    }
}
