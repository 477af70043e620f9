/*
 * Runs on the handler thread and turns the listener's running total into a percentage for both the
 * progress bar and MapDownloader.progress.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module.download;

import android.view.View;
import android.widget.ProgressBar;

import hu.miraria.guideathand_nyitottbalaton.R;

final class ViewProgressUpdate implements Runnable {
    final DownloadProgressListener intent;
    private final View view;
    private final double scale;

    ViewProgressUpdate(DownloadProgressListener downloadProgressListener, View view, double scale) {
        this.intent = downloadProgressListener;
        this.view = view;
        this.scale = scale;
    }

    @Override
    public final void run() {
        final ProgressBar progress = (ProgressBar) this.view.findViewById(R.maps_panel_list_item.progressbar);
        progress.setMax(100);
        // Reads bytesDone at run time, not when posted, so queued updates may all show the latest
        // total. The cast truncates, e.g. scale 0.05 times 615 gives 30.
        progress.setProgress((int) (this.scale * ((double) this.intent.bytesDone)));
        this.intent.owner.progress = (int) (this.scale * ((double) this.intent.bytesDone));
    }
}
