/*
 * Reports zip-extraction progress for a MapDownloader, and throws IOException to abort extraction
 * once the owner is cancelled. Otherwise it posts a ChunkProgressUpdate to the owner's handler, so
 * the package's view fills the second half of the bar.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module.download;

import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.utils.ZipProgressListener;

import java.io.IOException;

final class ByteProgressListener implements ZipProgressListener {
    final MapDownloader owner;

    ByteProgressListener(MapDownloader mapDownloader) {
        this.owner = mapDownloader;
    }

    @Override
    public final void onProgress(final int totalFiles, final int doneFiles) throws IOException {
        // The throw ends extraction part way; start() catches it and posts DownloadErrorNotifier,
        // which stays silent because cancelled is set.
        if (this.owner.cancelled) {
            throw new IOException("Manual stop!");
        }
        // Spreads 50 percent over the files, e.g. totalFiles 10 gives 5 per finished file.
        final double FILE_SCALE = 50 / ((double) totalFiles);
        final View view = (View) this.owner.progressViews.get(this.owner.info.getName());
        if (view != null) {
            this.owner.handler.post(new ChunkProgressUpdate(this, view, FILE_SCALE, doneFiles));
        }
    }
}
