/*
 * Fetches one map package from its URL into a temp file and installs it under MapAssets.mapsDir,
 * copying it as a .db file or extracting it as a zip. start() does the whole job on the calling
 * thread. UI and listener work is posted to a Handler made in the constructor, so callbacks run on
 * the constructing thread. DownloadProgressListener drives the first part of the bar and
 * ByteProgressListener the second half, both feeding the shared progress field. stop() sets
 * cancelled, which the helpers check to abort extraction and suppress callbacks.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module.download;

import android.os.Handler;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.download_module.fetch.HttpService;
import hu.miraria.guideathand_nyitottbalaton.utils.FileUtils;
import hu.miraria.guideathand_nyitottbalaton.utils.ZipExtractor;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * Downloads a package of some given map tiles
 *
 */
@SuppressWarnings("UnusedDeclaration")
public final class MapDownloader implements DownloadTask {
     MapPackage info;
     /**
      * Percentage last written by the posted progress updaters; read by getProgress().
      */
     int progress;
     Map<String, View> progressViews;
     Handler handler;
     DownloadListener listener;
     /**
      * Set by stop(), reset at the top of start(), and read by the extraction listener and the
      * finish and error notifiers.
      */
     boolean cancelled;
     private GuideAtHandApplication app;
     private HttpService downloader;

    /**
     * Constructs a map downloader
     *
     * @param info Map info package
     * @param app App instance
     * @param views Progress views keyed by package name, updated during downloading
     * @param listener Download listener
     */
    public MapDownloader(MapPackage info, GuideAtHandApplication app, Map<String, View> views, DownloadListener listener) {
        this.info = info;
        this.app = app;
        this.downloader = app.getService(HttpService.class);
        this.progressViews = views;
        this.listener = listener;

        // A Handler made this way binds to the Looper of the thread running the constructor, so
        // that thread needs one.
        this.handler = new Handler();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void start() {
        this.cancelled = false;

        // The name comes from the URL's hashCode, so downloading the same URL again reuses the
        // same temp file path.
        String urlHash = String.valueOf(this.info.getUrl().hashCode());
        final File tempFile = new File(this.app.getSettings().tempDir + "/" + urlHash);

        try {
        	
            // a database is only downloaded, an archive also takes the second half for extraction
            float expFraction = 50;
            if(this.info.getUrl().endsWith("db")) {
            	expFraction = 100;
            }
            // When the counted total equals getPartCount() the bar reaches the share, 100 for a db
            // and 50 for a zip. For example, partCount 1000 for a zip gives 0.05 per unit.
            final double BYTE_SCALE = expFraction / this.info.getPartCount();
            this.downloader.downloadResumable(this.info.getUrl(), tempFile, new DownloadProgressListener(this,BYTE_SCALE), true);
            String extractPath = MapAssets.mapsDir;
            if(this.info.getSubDirectory() != null) {
            	extractPath = extractPath + "/" + this.info.getSubDirectory();
            	// Canonicalizes the subdirectory and rejects it, before mkdirs, if it resolves
            	// outside mapsDir.
            	checkInside(MapAssets.mapsDir, extractPath);
            	(new File(extractPath)).mkdirs();
            }
            if(this.info.getUrl().endsWith("db")) {
            	String dbPath = extractPath + "/" + this.info.getName() + ".db";
            	// The package name becomes part of the file name, so the final path is checked to
            	// stay inside extractPath.
            	checkInside(extractPath, dbPath);
            	FileUtils.copyFile(tempFile.getAbsolutePath(), dbPath);
            } else {
            	// The extraction listener throws once cancelled, which lands in the catch below.
            	ZipExtractor.extractZip(tempFile, extractPath, new ByteProgressListener(this), false);
            }
        } catch (Exception e) {
            // Any failure, cancellation included, is logged and reported through
            // DownloadErrorNotifier. On this path the temp file is not deleted.
            e.printStackTrace();
            this.handler.post(new DownloadErrorNotifier(this));
            return;
        }

        // Reached only when download and install both succeeded.
        this.handler.post(new FinishAndCleanup(this, tempFile));
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final void stop() {
        this.downloader.cancel();
        // Once set, later posted finish and error notifiers stay silent.
        cancelled = true;
    }

	@Override
	public final int getProgress() {
		return this.progress;
	}

    /**
     * Throws unless path resolves to base or somewhere below it. Both sides are canonical, so ".."
     * and symbolic links are resolved first. The appended separator stops a sibling such as
     * /maps2/x from passing for base /maps.
     */
    private static void checkInside(String base, String path) throws IOException {
        String basePath = new File(base).getCanonicalPath();
        String targetPath = new File(path).getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Path outside of maps directory: " + path);
        }
    }

	

}
