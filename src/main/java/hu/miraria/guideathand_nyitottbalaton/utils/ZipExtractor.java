/*
 * Unpacks every entry of a zip file into a target folder. Directory entries are created, parent
 * folders are made as needed, and existing files are kept unless overwrite is set. A listener, if
 * given, is told the entry count and the number of entries handled before each entry; an
 * IOException from it, from a stream or from the path check ends the extraction.
 */
package hu.miraria.guideathand_nyitottbalaton.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ZipExtractor {

	public static void extractZip(File zipPath, String targetFolderPath,
			ZipProgressListener progressListener, boolean overwrite)
			throws IOException {

		ZipFile z = new ZipFile(zipPath);

		Enumeration<? extends ZipEntry> zipEntries = z.entries();

		// Progress is reported before each entry is handled, so the values run from 0 to size - 1
		// against a maximum of size.
		for (int progress = 0; zipEntries.hasMoreElements(); progress++) {

			if (progressListener != null)
				progressListener.onProgress(z.size(), progress);

			ZipEntry ze = zipEntries.nextElement();

			if (ze.isDirectory()) {

				File dir = entryFile(targetFolderPath, ze.getName());
				dir.mkdirs();

			} else {
				File f = entryFile(targetFolderPath, ze.getName());

				File pf = f.getParentFile();

				if (!pf.exists())
					pf.mkdirs();

				if (!f.exists() || overwrite) {

					InputStream in = z.getInputStream(ze);

					OutputStream out = new FileOutputStream(f);
					copyStream(in, out);

					Log.i("zip", f.getAbsolutePath());
				}
			}
		}

		z.close();
	}

	/**
	 * Resolves an entry name under the target folder and rejects it if its canonical path leaves
	 * that folder; for example, "../x" resolves beside the folder and throws.
	 */
	private static File entryFile(String targetFolderPath, String name)
			throws IOException {

		File f = new File(targetFolderPath + "/" + name);
		String basePath = new File(targetFolderPath + "/").getCanonicalPath();
		// The trailing separator keeps a sibling such as "target2" from passing the prefix test
		// for "target".
		String prefix = basePath.endsWith(File.separator) ? basePath
				: basePath + File.separator;
		String path = f.getCanonicalPath();
		if (!path.equals(basePath) && !path.startsWith(prefix))
			throw new IOException("Zip entry outside target folder: " + name);
		return f;
	}

	/**
	 * Copies in 8 KB chunks until read returns -1, then closes both streams.
	 */
	private static void copyStream(InputStream in, OutputStream out)
			throws IOException {

		int bufSize = 8 * 1024;
		byte[] buffer = new byte[bufSize];

		while (true) {
			int nRead = in.read(buffer);
			if (nRead < 0) {
				break;
			}
			out.write(buffer, 0, nRead);
		}

		in.close();
		out.close();
	}
}
