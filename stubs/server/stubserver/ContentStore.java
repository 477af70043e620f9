// Content server stand-in: the content packages kept as plain sources under stubs/content, packed as the app downloads them (zip, .gh JSON encrypted as DesStreams reads it, placeholder art, sounds and map tiles).
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Layout of the content root: each top folder "<category>-<name>" holds one category of the update
 * protocol. A package is a folder with a file "version" (its version number); it is the category
 * folder itself for global categories, "<lang>" below it for per-language categories, and
 * "<walk id>/<lang>" for walks (category 5). A package's files are zipped with their paths kept;
 * "*.gh" sources are JSON and go out encrypted, "placeholders.txt" names the images and sounds made
 * for it, and each "bounds.json" brings the map tiles it names. Folders without a category number
 * ("site") hold what the web endpoints serve.
 */
final class ContentStore {
	static final String DES_STREAMS = "hu.miraria.guideathand_nyitottbalaton.utils.DesStreams";
	private static final long ZIP_TIME = 1325376000000L; // fixed entry times give the same zip each time

	/** One downloadable content package. */
	static final class Pack {
		final int category;
		/** "" (global), "<lang>" or "<walk id>/<lang>". */
		final String scope;
		/** Path below the content root, e.g. "11-screens/en". */
		final String path;
		final File dir;
		final String version;

		Pack(int category, String scope, String path, File dir, String version) {
			this.category = category;
			this.scope = scope;
			this.path = path;
			this.dir = dir;
			this.version = version;
		}

		String lang() {
			return scope.isEmpty() ? null : scope.substring(scope.lastIndexOf('/') + 1);
		}
	}

	final File root;
	private byte[] key;

	ContentStore(File root) {
		this.root = root;
	}

	List<Pack> packages() throws IOException {
		List<Pack> packs = new ArrayList<Pack>();
		File[] tops = root.listFiles();
		if (tops == null) {
			return packs;
		}
		Arrays.sort(tops);
		for (File top : tops) {
			if (top.isDirectory() && top.getName().matches("\\d+-.*")) {
				collect(Integer.parseInt(top.getName().substring(0, top.getName().indexOf('-'))), top, "", packs);
			}
		}
		packs.sort((a, b) -> a.category != b.category ? a.category - b.category : a.scope.compareTo(b.scope));
		return packs;
	}

	private void collect(int category, File dir, String scope, List<Pack> packs) throws IOException {
		File version = new File(dir, "version");
		if (version.isFile()) {
			String top = root.toPath().relativize(dir.toPath()).toString().replace(File.separatorChar, '/');
			packs.add(new Pack(category, scope, top, dir, read(version).trim()));
			return;
		}
		File[] children = dir.listFiles(File::isDirectory);
		Arrays.sort(children);
		for (File child : children) {
			collect(category, child, scope.isEmpty() ? child.getName() : scope + "/" + child.getName(), packs);
		}
	}

	Pack find(String path) throws IOException {
		for (Pack p : packages()) {
			if (p.path.equals(path)) {
				return p;
			}
		}
		return null;
	}

	/** A source file of the first package of that category and scope, or null. */
	File source(int category, String scope, String name) throws IOException {
		for (Pack p : packages()) {
			if (p.category == category && p.scope.equals(scope) && new File(p.dir, name).isFile()) {
				return new File(p.dir, name);
			}
		}
		return null;
	}

	/** The package as the app unpacks it; with encoded, its .gh JSON encrypted for DesStreams. */
	byte[] zip(Pack pack, boolean encoded) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		for (File f : files(pack.dir)) {
			String name = pack.dir.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/');
			if (name.equals("version")) {
				continue;
			}
			if (name.equals("placeholders.txt")) {
				addPlaceholders(zip, f);
				continue;
			}
			byte[] data = Files.readAllBytes(f.toPath());
			if (name.endsWith(".gh")) {
				data = gh(f, data, encoded);
			}
			put(zip, name, data);
			if (f.getName().equals("bounds.json")) {
				String dir = name.substring(0, name.length() - "bounds.json".length());
				addTiles(zip, dir, Json.parse(new String(data, StandardCharsets.UTF_8)));
			}
		}
		zip.close();
		return bytes.toByteArray();
	}

	/** A .gh source checked to be JSON, and encrypted when asked. */
	byte[] gh(File source, byte[] json, boolean encoded) throws IOException {
		try {
			Json.parse(new String(json, StandardCharsets.UTF_8));
		} catch (IllegalArgumentException e) {
			throw new IOException(source + ": " + e.getMessage());
		}
		return encoded ? encrypt(json) : json;
	}

	/** DESede/CBC/PKCS5Padding with a zero IV and the key that the app's DesStreams derives. */
	byte[] encrypt(byte[] plain) throws IOException {
		try {
			Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(), "DESede"), new IvParameterSpec(new byte[8]));
			return cipher.doFinal(plain);
		} catch (java.security.GeneralSecurityException e) {
			throw new IOException("cannot encrypt", e);
		}
	}

	/** The key, taken once from the app's own DesStreams (its private deriveKey) on this class's loader. */
	synchronized byte[] key() {
		if (key == null) {
			try {
				Class<?> des = Class.forName(DES_STREAMS, true, ContentStore.class.getClassLoader());
				Method derive = des.getDeclaredMethod("deriveKey");
				derive.setAccessible(true);
				key = (byte[]) derive.invoke(null);
			} catch (ReflectiveOperationException | LinkageError e) {
				throw new IllegalStateException("cannot take the content key from " + DES_STREAMS, e);
			}
			if (key == null) {
				throw new IllegalStateException(DES_STREAMS + ".deriveKey gave no key");
			}
		}
		return key;
	}

	/** Lines "image <name> <w>x<h>" and "sound <name> <seconds>" (the name may hold spaces); '#' starts a comment. */
	private void addPlaceholders(ZipOutputStream zip, File list) throws IOException {
		int lineNo = 0;
		for (String line : Files.readAllLines(list.toPath(), StandardCharsets.UTF_8)) {
			lineNo++;
			line = line.replaceFirst("#.*", "").trim().replaceAll("\\s+", " ");
			if (line.isEmpty()) {
				continue;
			}
			int first = line.indexOf(' ');
			int last = line.lastIndexOf(' ');
			String kind = first < 0 ? line : line.substring(0, first);
			String name = last <= first ? "" : line.substring(first, last).trim();
			String size = line.substring(last + 1);
			if (kind.equals("image") && !name.isEmpty() && size.matches("\\d+x\\d+")) {
				String[] wh = size.split("x");
				put(zip, name, image(name, Integer.parseInt(wh[0]), Integer.parseInt(wh[1])));
			} else if (kind.equals("sound") && !name.isEmpty() && size.matches("\\d+(\\.\\d+)?")) {
				put(zip, name, sound(Double.parseDouble(size)));
			} else {
				throw new IOException(list + ":" + lineNo + ": not \"image NAME WxH\" or \"sound NAME SECONDS\": " + line);
			}
		}
	}

	/** bounds.json or a catalogue entry's "bounds": [{zoom, minx, maxx, miny, maxy}], inclusive tile indices. */
	void addTiles(ZipOutputStream zip, String dir, Object json) throws IOException {
		Map<String, Object> root = Json.object(json);
		for (Object o : Json.array(root == null ? json : root.get("bounds"))) {
			Map<String, Object> b = Json.object(o);
			int z = Json.integer(b.get("zoom"));
			for (int x = Json.integer(b.get("minx")); x <= Json.integer(b.get("maxx")); x++) {
				for (int y = Json.integer(b.get("miny")); y <= Json.integer(b.get("maxy")); y++) {
					put(zip, dir + z + "/" + x + "/" + y + ".png", tile(z, x, y));
				}
			}
		}
	}

	/** A plain 256 px map tile: one flat colour, alternating like a chequerboard so tiles can be told apart. */
	byte[] tile(int z, int x, int y) throws IOException {
		return png(256, 256, (x + y) % 2 == 0 ? new Color(0xDD, 0xE8, 0xCC) : new Color(0xCC, 0xDD, 0xBB));
	}

	/** A solid placeholder picture, its colour taken from its name. */
	byte[] image(String name, int width, int height) throws IOException {
		return png(width, height, Color.getHSBColor((name.hashCode() & 0xFFFF) / 65536f, 0.35f, 0.85f));
	}

	private static byte[] png(int width, int height, Color color) throws IOException {
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, width, height);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** Silence as a WAV file: 8 kHz, 8 bit, mono. */
	static byte[] sound(double seconds) {
		int samples = (int) (8000 * seconds);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
		le(out, 36 + samples, 4);
		out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
		le(out, 16, 4); // fmt chunk size
		le(out, 1, 2); // PCM
		le(out, 1, 2); // channels
		le(out, 8000, 4); // sample rate
		le(out, 8000, 4); // byte rate
		le(out, 1, 2); // block align
		le(out, 8, 2); // bits per sample
		out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
		le(out, samples, 4);
		for (int i = 0; i < samples; i++) {
			out.write(0x80);
		}
		return out.toByteArray();
	}

	private static void le(ByteArrayOutputStream out, int value, int bytes) {
		for (int i = 0; i < bytes; i++) {
			out.write((value >> (8 * i)) & 0xFF);
		}
	}

	static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
		ZipEntry entry = new ZipEntry(name);
		entry.setTime(ZIP_TIME);
		zip.putNextEntry(entry);
		zip.write(data);
		zip.closeEntry();
	}

	static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	private static List<File> files(File dir) {
		List<File> all = new ArrayList<File>();
		File[] children = dir.listFiles();
		Arrays.sort(children);
		for (File f : children) {
			if (f.isDirectory()) {
				all.addAll(files(f));
			} else {
				all.add(f);
			}
		}
		return all;
	}
}
