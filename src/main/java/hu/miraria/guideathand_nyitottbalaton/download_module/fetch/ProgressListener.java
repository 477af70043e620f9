/*
 * Callback that receives byte counts while an HTTP transfer runs.
 */
package hu.miraria.guideathand_nyitottbalaton.download_module.fetch;

public interface ProgressListener {
	void onProgress(long bytesRead);
}
