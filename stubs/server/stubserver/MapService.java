// Content server stand-in: the map packages of the map catalogue and the tile server, both with plain placeholder tiles.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.zip.ZipOutputStream;

final class MapService {
	private final ContentStore store;

	MapService(ContentStore store) {
		this.store = store;
	}

	/**
	 * GET /maps/<id>.zip: the package whose catalogue entry (maps.gh of the map list, category 8)
	 * has this URL, as a zip of "z/x/y.png" tiles over the entry's bounds. GET /maps/<id>.db: the
	 * tile database site/maps/<id>.db as it is. Both resume from a Range.
	 */
	void pack(Request r) throws IOException {
		File db = new File(store.root, "site" + r.path);
		if (r.path.endsWith(".db") && db.isFile()) {
			r.ranged("application/octet-stream", java.nio.file.Files.readAllBytes(db.toPath()));
			return;
		}
		File catalogue = store.source(8, "", "maps.gh");
		if (catalogue == null || !r.path.endsWith(".zip")) {
			r.text(404, "no map package: " + r.path);
			return;
		}
		String url = "http://" + r.host + r.path;
		for (Object o : Json.array(Json.object(Json.parse(ContentStore.read(catalogue))).get("maps"))) {
			Map<String, Object> map = Json.object(o);
			if (url.equals(map.get("url"))) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ZipOutputStream zip = new ZipOutputStream(bytes);
				store.addTiles(zip, "", map.get("bounds"));
				zip.close();
				r.ranged("application/zip", bytes.toByteArray());
				return;
			}
		}
		r.text(404, "no catalogue entry has the URL " + url);
	}

	/** GET /{z}/{x}/{y}.png of the tile hosts: a placeholder tile for any tile of the world. */
	void tile(Request r) throws IOException {
		String[] p = r.path.split("/");
		if (p.length != 4 || !p[1].matches("\\d{1,2}") || !p[2].matches("\\d+") || !p[3].matches("\\d+\\.png")) {
			r.text(404, "not a tile: " + r.path);
			return;
		}
		int z = Integer.parseInt(p[1]);
		long x = Long.parseLong(p[2]);
		long y = Long.parseLong(p[3].substring(0, p[3].length() - 4));
		if (z > 19 || x >= 1L << z || y >= 1L << z) {
			r.text(404, "no such tile: " + r.path);
			return;
		}
		r.reply(200, "image/png", store.tile(z, (int) x, (int) y));
	}
}
