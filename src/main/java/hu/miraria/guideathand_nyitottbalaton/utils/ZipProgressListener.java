/*
 * Callback for zip extraction progress, given the total entry count and the entries handled so
 * far; throwing IOException ends the extraction.
 */
package hu.miraria.guideathand_nyitottbalaton.utils;

import java.io.IOException;

public interface ZipProgressListener {
	void onProgress(int maxProgress, int progress) throws IOException;
}
