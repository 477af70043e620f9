/*
 * Runs on the worker thread started by restorePurchases. It posts the hashed device id to the
 * restore endpoint, reads the reply as a comma-separated list of walk ids, and downloads one
 * license file per id to license_<id>.gh, the path verifyLicense reads. When it finishes or fails,
 * it posts a dismiss task to the Handler so the progress dialog is closed on the Handler's thread.
 */
package hu.miraria.guideathand_nyitottbalaton.utils;

import android.app.ProgressDialog;
import android.os.Handler;
import android.util.Log;

import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.download_module.fetch.HttpService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

final class RestoreLicensesTask implements Runnable {

	final LicenseManager owner;
    private final HttpService downloader;
    private final Handler handler;
    private final ProgressDialog dialog;

    RestoreLicensesTask(LicenseManager owner, HttpService downloader, Handler handler, ProgressDialog dialog) {
        this.owner = owner;
        this.downloader = downloader;
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        try {

            Map<String, String> params = new HashMap<String, String>();
            params.put("device_type", "android");
            params.put("phone_id", owner.deviceId());
            String result = downloader.postForm("http://tours.example/" + "restore_purchases.php", params);
            // A reply of "12,15" produces downloads to license_12.gh and license_15.gh.
            for (String walkId : result.split(",")) {
                String tourLicenseUrl = "http://tours.example/" + "get.php?phone_id=" + owner.deviceId() + "&walk_id=" + walkId;
                String licenseName = "license_" + walkId + ".gh";
                File output = new File(MapAssets.resolveContentPath(licenseName));
                // If the resolved file name differs from the expected one, as with a walk id
                // containing a path separator, that id is skipped.
                if (!output.getName().equals(licenseName)) {
                    Log.w("downloadLicenses", "skipping license with invalid walk id");
                    continue;
                }
                downloader.download(tourLicenseUrl, output, null);
                Log.i("downloadLicenses", walkId + " license downloaded ...");
            }

            handler.post(new DismissProgressTask(this, dialog));

        } catch (Exception e) {

            e.printStackTrace();
            handler.post(new DismissProgressOnErrorTask(this, dialog));
        }
    }
}
