/*
 * Background worker for unlocking. It posts the device id and the entered code to the server's
 * unlock endpoint, reads the reply as a comma-separated list of walk ids, and downloads a license
 * file for each id into the current content directory. It then posts UnlockSuccessRunnable with
 * the reply, or UnlockErrorRunnable on any exception, to UnlockActivity's handler, so the dialogs
 * are handled off this thread.
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.app.ProgressDialog;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.download_module.fetch.HttpService;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.utils.LicenseManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

final class UnlockTask implements Runnable {
    final UnlockSubmitListener parent;
    private final LicenseManager deviceInfo;
    private final String unlockCode;
    private final HttpService downloadService;
    private final GuideAtHandApplication application;
    private final ProgressDialog dialog;
    private final LanguageManager languageService;

    UnlockTask(UnlockSubmitListener parent, LicenseManager deviceInfo, String unlockCode,
            HttpService downloadService, GuideAtHandApplication application, ProgressDialog dialog,
            LanguageManager languageService) {
        this.parent = parent;
        this.deviceInfo= deviceInfo;
        this.unlockCode= unlockCode;
        this.downloadService= downloadService;
        this.application= application;
        this.dialog= dialog;
        this.languageService= languageService;
    }
    
    @Override
    public final void run() {
        try{
            Map<String, String> params= new HashMap<String, String>();
            params.put("phone_id", deviceInfo.deviceId());
            params.put("unlock_code", unlockCode);

            String result= downloadService.postForm("http://content.example/" + "unlock.php",
                    params);

            File dataDir= new File(MapAssets.getCurrentContentDir());
            // A reply of "12,15" yields license_12.gh and license_15.gh; an empty reply splits
            // into one empty id, which the check below skips.
            for(String walk: result.split(",")){

                File licenseFile= new File(MapAssets.getCurrentContentDir() + "license_" + walk + ".gh");
                // Ids that are empty, or whose file would resolve outside the content directory
                // (for example one containing "../"), are skipped.
                if(walk.length() == 0 || !isInside(dataDir, licenseFile)){
                    continue;
                }
                String url= "http://content.example/" +
                        "get.php?phone_id=" + deviceInfo.deviceId() + "&walk_id=" + walk;
                // Each download sends the device id and walk id as query parameters. Any failure
                // leaves the loop for the error path, and files already written stay in place.
                downloadService.download(url, licenseFile, null); 

            }

            // The reply itself is passed on, so an empty reply is reported as an invalid key.
            parent.activity.handler.post(new UnlockSuccessRunnable(this, dialog, result,
                    languageService));
        } 
        catch (Exception e) {
            e.printStackTrace();

            parent.activity.handler.post(new UnlockErrorRunnable(this, dialog, languageService));
        }
    }

    /**
     * Compares canonical paths after appending a separator to the base. So base /data/app accepts
     * /data/app/license_1.gh but rejects /data/app2/license_1.gh. An IOException from
     * getCanonicalPath reaches run's catch and takes the error path.
     */
    private static boolean isInside(File base, File file) throws IOException {
        String basePath= base.getCanonicalPath();
        String filePath= file.getCanonicalPath();
        String prefix= basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.startsWith(prefix);
    }
}
