/*
 * Worker-thread body of the download screen, which fetches each name#size#key entry in order
 * through the Downloader. Listeners attached to each file feed progress and status back to the
 * screen. It stops before the next file once the owner's cancelled flag is set, and on any failed
 * file it finishes the owner and goes no further. After the last file it records the first run,
 * reloads the map index, opens the owner's target with its extras and closes the download screens.
 */
package hu.miraria.guideathand_nyitottbalaton.download_module;

import android.content.Intent;
import android.os.Handler;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;
import hu.miraria.guideathand_nyitottbalaton.map_module.download.MapManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class DownloadTask implements Runnable {
    private final List updateEntries;

    private final Downloader updateService;

    private final HashMap params;

    private final GuideAtHandApplication application;

    private final Handler handler;

    final DownloadActivity owner;

    DownloadTask( final DownloadActivity owner,
            final List updateEntries, final Downloader updateService,
             final HashMap params,
             final GuideAtHandApplication application,
             final Handler handler  ) {
        this.owner = owner;
        this.updateEntries = updateEntries;
        this.updateService = updateService;
        this.params = params;
        this.application = application;
        this.handler = handler;
    }

    @Override
    public final void run() {
        for (final Object updateEntry : updateEntries) {
            if (owner.cancelled) {
                return;
            }

            final String[] task = (String[]) updateEntry;

            final String updateUrl = task[0].trim();
            final int updateKey = Integer.parseInt(task[2].trim());

            // New listener objects are made for each file, but they all share the one Handler.
            if (!updateService.downloadFile(updateUrl, updateKey, (String) params.get("lang"), (String) params
                    .get("walk_id"), new DownloadProgressListener(this, handler), new DownloadHandler(this, handler))) {
                owner.finish();
                return;
            }
        }

        // first_run is marked done only after every file has succeeded.
        if ("first_run".equals(params.get("event"))) {
            final PersistentStore prefs = application
                    .getService(PersistentStore.class);
            prefs.put("was_first_run", Boolean.valueOf(true));
        }

        application.getService(MapManager.class).loadMapIndex();

        final Intent intent = new Intent(owner, owner.nextActivity);
        if (owner.intentParams != null) {
            for (final Map.Entry<String, Serializable> entry : owner.intentParams
                    .entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // CLEAR_TOP removes the activities above an existing instance of the target before the
        // owner finishes.
        owner.startActivity(intent);

        application.clearTemp();

        owner.finish();

        if (DownloadActivity.activeInstance != null) {
            DownloadActivity.activeInstance.finish();
            DownloadActivity.activeInstance = null;
        }
    }
}
