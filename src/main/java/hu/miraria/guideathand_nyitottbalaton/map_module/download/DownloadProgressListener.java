/*
 * Adds up the counts HttpService reports during MapDownloader's download and posts a
 * ViewProgressUpdate for the package's view after each report. That update turns the running total
 * into a percentage with the scale chosen in start().
 */
package hu.miraria.guideathand_nyitottbalaton.map_module.download;

import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.download_module.fetch.ProgressListener;

final class DownloadProgressListener implements ProgressListener {
    final MapDownloader owner;
    private final double scale;
    /**
     * start() builds a fresh listener on each run, so the total begins at zero every run.
     */
    long bytesDone = 0;

    DownloadProgressListener(MapDownloader mapDownloader, double scale) {
        this.owner = mapDownloader;
        this.scale = scale;
    }

    @Override
    public final void onProgress(long byteCount) {
        this.bytesDone += byteCount;
        View view = (View) this.owner.progressViews.get(this.owner.info.getName());
        if (view != null) {
            this.owner.handler.post(new ViewProgressUpdate(this, view, this.scale));
        }
    }
}
