/*
 * Builds small zip files in a JUnit temporary folder and checks ZipExtractor.extractZip on several
 * cases: folders inside entry names, progress reports, the overwrite flag, and an entry whose path
 * climbs out of the target.
 */
package hu.miraria.guideathand_nyitottbalaton.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZipExtractorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Arguments alternate entry name and text, so zip("a.txt", "one") gives one entry; an odd
	 * count throws when the missing text is read.
	 */
	private File zip(String... namesAndTexts) throws IOException {
		File f = tmp.newFile();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
			for (int i = 0; i < namesAndTexts.length; i += 2) {
				out.putNextEntry(new ZipEntry(namesAndTexts[i]));
				out.write(namesAndTexts[i + 1].getBytes("UTF-8"));
			}
		}
		return f;
	}

	private static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	@Test
	public void extractsIntoFoldersReportingProgressAndKeepsFilesUnlessOverwritten() throws IOException {
		File target = tmp.newFolder();
		final List<String> progress = new ArrayList<String>();
		ZipExtractor.extractZip(zip("a.txt", "one", "sub/b.txt", "two"), target.getPath(),
				new ZipProgressListener() {
					public void onProgress(int max, int p) {
						progress.add(p + "/" + max);
					}
				}, false);
		assertEquals("one", read(new File(target, "a.txt")));
		assertEquals("two", read(new File(target, "sub/b.txt")));
		// Two entries give 0/2 then 1/2: the count done so far, never 2/2.
		assertEquals("[0/2, 1/2]", progress.toString());

		ZipExtractor.extractZip(zip("a.txt", "new"), target.getPath(), null, false);
		// Without overwrite, the existing a.txt keeps "one"; with overwrite true it is replaced.
		assertEquals("one", read(new File(target, "a.txt")));
		ZipExtractor.extractZip(zip("a.txt", "new"), target.getPath(), null, true);
		assertEquals("new", read(new File(target, "a.txt")));
	}

	@Test
	public void refusesAnEntryOutsideTheTarget() throws IOException {
		File target = tmp.newFolder("t");
		try {
			ZipExtractor.extractZip(zip("../evil.txt", "x"), target.getPath(), null, true);
			fail();
		} catch (IOException expected) {
		}
		// The IOException alone is not enough: the file must not have appeared beside the target
		// either.
		assertFalse(new File(target.getParentFile(), "evil.txt").exists());
	}
}
