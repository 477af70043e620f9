/*
 * Runs on the owner's handler thread and sets the package's progress bar to 50 plus scale times
 * finished files. It stores the same value in MapDownloader.progress so getProgress() reports it.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module.download;

import android.view.View;
import android.widget.ProgressBar;

import hu.miraria.guideathand_nyitottbalaton.R;

final class ChunkProgressUpdate implements Runnable {
    final ByteProgressListener owner;
    private final View view;
    private final double scale;
    /**
     * Holds the finished-file count passed in by ByteProgressListener.
     */
    private final int bytes;

    ChunkProgressUpdate(ByteProgressListener byteProgressListener, View view, double fileScale, int doneFiles) {
        this.owner = byteProgressListener;
        this.view = view;
        this.scale = fileScale;
        this.bytes = doneFiles;
    }

    @Override
    public final void run() {
        // The cast expects the progressbar child of the registered list item to be a ProgressBar.
        final ProgressBar progress = (ProgressBar) this.view.findViewById(R.maps_panel_list_item.progressbar);
        progress.setMax(100);
        // With scale 5, 4 files done gives 70 and all 10 give 100.
        progress.setProgress(((int) (this.scale * ((double) this.bytes))) + 50);
        this.owner.owner.progress = ((int) (this.scale * ((double) this.bytes))) + 50;
    }
}
