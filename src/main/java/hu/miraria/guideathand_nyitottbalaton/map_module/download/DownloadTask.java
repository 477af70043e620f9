package hu.miraria.guideathand_nyitottbalaton.map_module.download;

/**
 * Download task interface
 *
 */
@SuppressWarnings("UnusedDeclaration")
public interface DownloadTask {
	
	/**
	 * Start downloading of a task
	 */
	void start();
	
	/**
	 * Stop downloading operation
	 */
	void stop();
	
	/**
	 * Gets download progress in percent.
	 * 
	 * @return progress
	 */
	int getProgress();
	
}
