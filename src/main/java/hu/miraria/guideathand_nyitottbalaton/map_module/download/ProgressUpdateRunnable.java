/*
 * Runs on the thread of the Handler that TileDownloadTask posts it to, and shows that task's
 * download progress on the map's list row and stores it for getProgress.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module.download;

import android.view.View;
import android.widget.ProgressBar;

import hu.miraria.guideathand_nyitottbalaton.R;

final class ProgressUpdateRunnable implements Runnable {

    final TileDownloadTask parent;

    private final View view;

    private final int tiles;

    ProgressUpdateRunnable(final TileDownloadTask parent, final View view, final int tiles) {

        this.parent = parent;
        this.view = view;
        this.tiles = tiles;

    }

    @Override
    public final void run(){

        final ProgressBar progressBar = view.findViewById(R.maps_panel_list_item.progressbar);

        progressBar.setMax(tiles);
        // Done count is read from the queue when this runs, not when it was posted: with 100 tiles
        // and 30 still queued, the bar and progress show 70.
        progressBar.setProgress(tiles - parent.pendingTiles.size());

        parent.progress = tiles - parent.pendingTiles.size();

    }

}
