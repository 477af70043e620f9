/*
 * Hooks Downloader.downloadFile calls with the temp file and after installing it.
 */
package hu.miraria.guideathand_nyitottbalaton.download_module;

import java.io.File;

public interface DownloadListener {

    void onDownloaded(File file);

    void onFinished();
}
