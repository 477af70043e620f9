package hu.miraria.guideathand_nyitottbalaton.map_module.download;

/**
 * A callback interface for download task execution events
 */
@SuppressWarnings("UnusedDeclaration")
public interface DownloadListener {

    /**
     * Notifies listener when the execution finishes
     */
    void onFinished();

    /**
     * Notifies listener when the execution has finished with an error
     */
    void onError();

}
