/*
 * Small file helpers: a depth-first delete, and byte copying through an 8 KB buffer.
 */
package hu.miraria.guideathand_nyitottbalaton.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {
	public static void deleteRecursively(File fileOrDir) {
		Log.i("deleetDir", "deleting " + fileOrDir.getAbsolutePath());
		if (fileOrDir.isDirectory()) {
			File[] entries = fileOrDir.listFiles();
			// Children are deleted first because a directory can only be deleted once it is empty.
			for (File entry : entries) {
				deleteRecursively(entry);
			}
		}
		fileOrDir.delete();
	}
	
	public static void copyFile(final String sourceFile, final String destinationFile) throws IOException {
		copyStream(
			new FileInputStream(sourceFile),
			new FileOutputStream(destinationFile)
		);
	}

	public static void copyStream(final InputStream is, final OutputStream os) throws IOException {
		// copyFile comes through here, so both of its streams are closed after the copy.
		copyStreamClosing(is, os, true);
	}

	public static void copyStreamClosing(final InputStream is, final OutputStream os, boolean closeOutput) throws IOException {
		final byte[] b = new byte[8192];
		int r;
		// Copies until read returns 0 or -1; the input is always closed, and the output only when
		// closeOutput is true.
		while ((r = is.read(b)) > 0) {
			os.write(b, 0, r);
		}
		is.close();
		if (closeOutput) {
			os.close();
		}
	}
}
