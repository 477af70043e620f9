/*
 * Keeps installed content in step with the update server. fetchUpdateInfo reports each stored
 * content version and reads back the list of files to fetch. downloadFile pulls one such file,
 * unpacks or copies it into a folder picked by its numeric category, then records its version.
 * Both methods use persistent-store keys of the form current_version_<category>, with a language
 * and walk id appended for per-language and per-walk categories. A version is therefore written
 * only after its file is installed, and it is sent back on the next update query. Network work
 * goes through HttpService, and cancel stops the transfer in progress.
 */
package hu.miraria.guideathand_nyitottbalaton.download_module;

import android.util.Log;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;
import hu.miraria.guideathand_nyitottbalaton.application.Service;
import hu.miraria.guideathand_nyitottbalaton.download_module.fetch.HttpService;
import hu.miraria.guideathand_nyitottbalaton.download_module.fetch.ProgressListener;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.map_module.download.MapManager;
import hu.miraria.guideathand_nyitottbalaton.poi_module.PoiManager;
import hu.miraria.guideathand_nyitottbalaton.utils.AppLogger;
import hu.miraria.guideathand_nyitottbalaton.utils.FileUtils;
import hu.miraria.guideathand_nyitottbalaton.utils.ZipExtractor;

import java.io.File;
import java.util.Map;
import java.util.UUID;

/**
 *  Download service
 *
 */
public class Downloader implements Service {

    private AppLogger logger = new AppLogger(getClass().getName());
    /**
     * Set by cancel and cleared at the start of each downloadFile, which checks it before and
     * after the transfer.
     */
    private boolean cancelled = false;
    private GuideAtHandApplication application;

    public Downloader(GuideAtHandApplication application) {
        this.application = application;
    }

    /**
     * Adds every stored version that applies to the caller's params map in place, then posts it
     * and parses the reply. The reply is split on "<br/>". An optional GUIDE@HAND header and an
     * optional ANDROID line are dropped, the next line is the server's format version, and every
     * later line is a file entry. For example "GUIDE@HAND<br/>ANDROID:12<br/>5<br/>a.zip<br/>b.db"
     * gives androidVersion 12, format 5 and files [a.zip, b.db]. An empty reply gives no files.
     */
    public final UpdateResult fetchUpdateInfo(Map<String, String> params) throws InvalidVersionException {
        HttpService httpService = application.getService(HttpService.class);
        PersistentStore persistentStore = application.getService(PersistentStore.class);

        if (persistentStore.hasKey("current_version_1")) {
            params.put("current_version_1", (String) persistentStore.get("current_version_1"));
        }

        if (persistentStore.hasKey("current_version_2")) {
            params.put("current_version_2", (String) persistentStore.get("current_version_2"));
        }

        // Per-language versions are sent only when the caller supplies lang; they are stored under
        // keys carrying the language, such as current_version_3_en, but sent under the bare name.
        if (params.containsKey("lang")) {
            if (persistentStore.hasKey("current_version_3_" + params.get("lang"))) {
                params.put("current_version_3", (String) persistentStore.get("current_version_3_" + params.get("lang")));
            }

            if (persistentStore.hasKey("current_version_4_" + params.get("lang"))) {
                params.put("current_version_4", (String) persistentStore.get("current_version_4_" + params.get("lang")));
            }

            if (persistentStore.hasKey("current_version_6_" + params.get("lang"))) {
                params.put("current_version_6", (String) persistentStore.get("current_version_6_" + params.get("lang")));
            }

            if (persistentStore.hasKey("current_version_7_" + params.get("lang"))) {
                params.put("current_version_7", (String) persistentStore.get("current_version_7_" + params.get("lang")));
            }

            if (persistentStore.hasKey("current_version_11_" + params.get("lang"))) {
                params.put("current_version_11", (String) persistentStore.get("current_version_11_" + params.get("lang")));
            }
        }

        // Walk versions need both lang and walk_id, matching the key downloadFile writes for
        // category 5.
        if (params.containsKey("lang") && params.containsKey("walk_id")) {
            if (persistentStore.hasKey("current_version_5_" + params.get("lang") + "_" + params.get("walk_id"))) {
                params.put("current_version_5", (String) persistentStore.get("current_version_5_" + params.get("lang") + "_" + params.get("walk_id")));
            }
        }

        if (persistentStore.hasKey("current_version_8")) {
            params.put("current_version_8", (String) persistentStore.get("current_version_8"));
        }

        if (persistentStore.hasKey("current_version_9")) {
            params.put("current_version_9", (String) persistentStore.get("current_version_9"));
        }

        if (persistentStore.hasKey("current_version_10")) {
            params.put("current_version_10", (String) persistentStore.get("current_version_10"));
        }

        if (persistentStore.hasKey("current_version_12")){
            params.put("current_version_12", (String) persistentStore.get("current_version_12"));
        }

        // A set value supplied by the caller wins; otherwise the client id is sent.
        if (!params.containsKey("set")) {
            params.put("set", MapAssets.clientId);
        }

        params.put("content", "encoded");
        params.put("device", "android");
        params.put("include_version", "1");

        params.put("screen_width", Integer.toString(MapAssets.screenWidth));
        params.put("screen_height", Integer.toString(MapAssets.screenHeight));

        Log.i("PARAMS",params.toString());

        String content = httpService.postForm("http://download.tourapp.example/get_updates.php?version=6&world=main", params);

        Log.i("CONTENT",content);
        
        if (!"".equals(content)) {
            String[] lines = content.split("<br/>");
            for (int i = 0; i < lines.length; i++) {
                lines[i] = lines[i].trim();
            }

            // Header lines are removed by copying the rest into a shorter array, so lines[0] is
            // always the next unread line.
            if (lines[0].startsWith("GUIDE@HAND")) {
                String [] tmp = new String[lines.length - 1];

                for (int i = 0; i < tmp.length ;i++) {
                    tmp[i] = lines[i + 1];
                }

                lines = tmp;
            }

            String androidVersion = null;
            if (lines[0].startsWith("ANDROID")) {
                // "ANDROID" followed by the versionCode of the newest app, e.g. "ANDROID:12".
                androidVersion = lines[0].replaceAll("[^0-9]", "");

                String [] tmp = new String[lines.length - 1];
                for (int i = 0; i < tmp.length; i++) {
                    tmp[i] = lines[i+1];
                }
                lines = tmp;
            }

            if (lines.length > 0) {
                int guahVersion = 0;

                // A version line that isn't a number is logged and treated as 0, but it is still
                // skipped below as the version line, so the lines after it are still returned as
                // files.
                try{
                    guahVersion = Integer.parseInt(lines[0].trim());
                }catch(Exception ex){
                    Log.e("parseInt","Cannot parse version! -> '"+lines[0].trim()+"'");
                }
            
                // A format version above 100 is refused: the caller gets InvalidVersionException
                // instead of a file list.
                if (guahVersion > 100) {
                    throw new InvalidVersionException();
                }
            }

            // When only header lines came back, a one-slot array keeps the copy below from sizing
            // an array of length -1, which yields an empty file list.
            if (lines.length == 0) {
                lines = new String [1];
            }

            String [] files = new String[lines.length - 1];
            for (int i = 0; i < files.length; i++) {
                files[i] = lines[i+1];
            }

            return new UpdateResult(files, androidVersion);
        } else {
            return new UpdateResult(new String[0], null);
        }
    }

    /**
     * Flags the current download and tells HttpService to break out of its read loop; the
     * resulting exception makes downloadFile return false.
     */
    public final synchronized void cancel() {
        cancelled = true;
        application.getService(HttpService.class).cancel();
    }

    /**
     * Returns true only when the file was fetched, installed and its version recorded. Any failure
     * or cancel returns false and leaves the stored version unchanged, so the next update query
     * asks for the file again. listener may be null.
     */
    public final boolean downloadFile(String fileUrl, int category, String lang, String walkId, ProgressListener progressListener, DownloadListener listener) {
        cancelled = false;
        String targetDir;
        HttpService fetch = application.getService(HttpService.class);
        PersistentStore persistentStore = application.getService(PersistentStore.class);

        //ezek toltik le a map estet
        if (category == 2) {
            targetDir = MapAssets.getCurrentContentDir() + "maps";
            new File(targetDir).mkdirs();
        }
        else if (category == 0) {
            String [] urlKeys = fileUrl.split("@");
            targetDir = MapAssets.mapsDir + "/" + urlKeys[0];
            new File(targetDir).mkdirs();
            fileUrl = urlKeys[1];
        }
        //a tura final directoryja
        else if (category == 5) {//walk
            targetDir = MapAssets.walksDir + "/" + walkId;
            new File(targetDir).mkdirs();

            try {//writing a lock file
                // Creates an empty lock_<clientId> marker in the walk folder; if that fails, the
                // error is only printed and the download goes on.
                new File(targetDir + "/" + "lock_" + MapAssets.clientId).createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if(category == 8){
            targetDir = MapAssets.contentDir;
            new File(targetDir).mkdirs();
        }
        else {
            targetDir = MapAssets.getCurrentContentDir();
        }

        //Temp name for temp download file
        File targetFile = new File(application.getSettings().tempDir + "/" + UUID.randomUUID().toString());

        // The temp file under tempDir has a random UUID name and is deleted in the finally block
        // on every path, including the early returns on cancel.
        try {
            if (cancelled) {
                return false;
            }
            //Download
            fetch.download(fileUrl, targetFile, progressListener);

            //Notify listener that file was downloaded
            if (listener != null) {
                // The temp file is deleted once this method finishes, so the listener must use it
                // during this call.
                listener.onDownloaded(targetFile);
            }

            //Check cancel request
            if (cancelled) {
                // A cancel that arrived during the transfer stops here, before anything is written
                // to the target folder.
                return false;
            }

            //Extract
            if (fileUrl.endsWith("zip")) {
                // Zip archives unpack into targetDir; any other file is copied there under the
                // last segment of its URL.
                ZipExtractor.extractZip(targetFile, targetDir, null, true);
            }
            //Copy
            else {
                String targetFileName = fileUrl.substring(fileUrl.lastIndexOf('/') + 1);

                FileUtils.copyFile(targetFile.getAbsolutePath(), targetDir + "/" + targetFileName);

                if(targetFileName.endsWith("db")){
                	// A copied .db file is also handed to MapManager as a base map.
                	application.getService(MapManager.class).importBaseMap(targetDir+"/"+targetFileName);
                }
            }

            if (listener != null) {
                listener.onFinished();
            }

        } catch (Exception ex) {
            logger.error("Cannot download/unzip " + fileUrl, ex);
            return false;
        } finally {
            //Delete temp file
            if (targetFile.exists()) {
                try {
                    targetFile.delete();
                } catch (Exception ex) {
                    logger.error("Cannot delete " + targetFile.getAbsolutePath(), ex);
                }
            }
        }

        // The version is the URL's file name without its extension, so .../maps/17.zip gives "17".
        int lastDot = fileUrl.lastIndexOf(".");
        String version = (String) fileUrl.substring(fileUrl.lastIndexOf("/") + 1, lastDot);

        // These are the keys fetchUpdateInfo reads back: plain for 1, 2, 8, 9, 10 and 12, with
        // _<lang> for 3, 4, 6, 7 and 11, and with _<lang>_<walkId> for 5. Category 0 records no
        // version.
        if (category == 1 || category == 8 || category == 9 || category == 10) {
            persistentStore.put("current_version_" + category, version);
        }
        if(category == 2 || category == 12){
        	persistentStore.put("current_version_" + category, version);
        }

        if (category == 4) {
            persistentStore.put("current_version_" + category + "_" + lang, version);
        }

        if (category == 3 || category == 6 || category == 7 || category == 11) {
            persistentStore.put("current_version_" + category + "_" + lang, version);
        }

        if (category == 5) {
            persistentStore.put("current_version_" + category + "_" + lang + "_" + walkId, version);
        }

        if (category == 6) {
            try {
                // New POI content means reloading extra POIs and categories; a failure there is
                // printed, but the download still counts as done.
                application.getService(PoiManager.class).loadExtraPois();
                application.getService(PoiManager.class).loadCategories();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // The language package holds the texts: the current language's are read again.
        if (category == 1) {
            LanguageManager languageManager = application.getService(LanguageManager.class);
            languageManager.loadTexts(languageManager.getCurrentLanguage());
        }

        logger.info("categroy: " + category + " version: " + version);
        return true;
    }

    @Override
    public final void shutdown() {
    }

}
