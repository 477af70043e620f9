// Content server stand-in's tool: writes the languages package, as the server serves it, into the app's assets.
package stubserver;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * After a change in stubs/content/1-languages (and a raised version), writes its files into src/main/assets/content
 * and its version into languages_version.txt. It runs under Robolectric, as the content key comes from the app:
 * {@code mvn -q test -Dtest=stubserver.BundleLanguages -Dsurefire.failIfNoSpecifiedTests=false}
 */
@RunWith(RobolectricTestRunner.class)
public class BundleLanguages {
	@Test
	public void write() throws IOException {
		ContentStore store = new ContentStore(new File("stubs/content"));
		ContentStore.Pack pack = store.find("1-languages");
		File assets = new File("src/main/assets/content");
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(store.zip(pack, true)))) {
			for (ZipEntry e; (e = zip.getNextEntry()) != null;) {
				Files.copy(zip, new File(assets, e.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		Files.write(new File(assets, "languages_version.txt").toPath(), pack.version.getBytes(StandardCharsets.UTF_8));
	}
}
