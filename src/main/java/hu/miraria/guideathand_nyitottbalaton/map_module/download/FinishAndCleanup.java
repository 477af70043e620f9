/*
 * Posted when MapDownloader.start() succeeds. Unless cancelled meanwhile, it tells the listener
 * the job is finished and then deletes the temporary download file. The file's copy or extracted
 * contents are already installed by then.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module.download;

import java.io.File;

final class FinishAndCleanup implements Runnable {
    final MapDownloader owner;
    private final File file;

    FinishAndCleanup(MapDownloader mapDownloader, File file) {
        this.owner = mapDownloader;
        this.file = file;
    }

    @Override
    public final void run() {
        if (!this.owner.cancelled) {
            if (this.owner.listener != null) {
                this.owner.listener.onFinished();
            }
            try {
                // Runs after onFinished; a failed delete is only logged, and a cancelled run
                // leaves the file in place.
                this.file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
