// Content server stand-in: the moments music list, the track uploader and the page of an uploaded track.
package stubserver;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final class TrackUploads {
	static final String HOST = "moments.tracks.example";

	static final class Upload {
		final Map<String, String> fields;
		final List<String> entries;

		Upload(Map<String, String> fields, List<String> entries) {
			this.fields = fields;
			this.entries = entries;
		}
	}

	private final ContentStore store;
	/** Uploaded track packages by name (the zip's name without ".zip"). */
	final Map<String, Upload> uploads = new ConcurrentHashMap<String, Upload>();

	TrackUploads(ContentStore store) {
		this.store = store;
	}

	/** POST /musics_<lang>.json: site/musics_<lang>.json, {"available_musics":[{"key","text"}]}. */
	void musics(Request r) throws IOException {
		File list = musicList(r.path.substring(1));
		if (list == null) {
			r.text(404, "no music list " + r.path);
		} else {
			r.json(200, ContentStore.read(list));
		}
	}

	private File musicList(String name) {
		File f = new File(new File(store.root, "site"), name);
		return name.matches("musics_[a-z]+\\.json") && f.isFile() ? f : null;
	}

	/**
	 * POST uploader.php, multipart: file "uploadedfile" (the track package zip, holding track.db)
	 * and walk_id, visibility (0-2), uid, uemail, comment, phone_id, music. Answers
	 * "SUCCESS: <url of the track's page>" or "ERROR: <reason>" ("ERROR: UID not valid" without uid).
	 */
	void upload(Request r) throws IOException {
		Request.Upload file = r.files.get("uploadedfile");
		if (file == null || !file.fileName.endsWith(".zip")) {
			r.text(200, "ERROR: no track package (uploadedfile) in the upload");
			return;
		}
		String uid = r.field("uid");
		if (uid == null || uid.trim().isEmpty()) {
			r.text(200, "ERROR: UID not valid");
			return;
		}
		String visibility = r.field("visibility") == null ? "" : r.field("visibility");
		if (!visibility.matches("[012]")) {
			r.text(200, "ERROR: visibility must be 0, 1 or 2");
			return;
		}
		String music = r.field("music") == null ? "" : r.field("music");
		if (!music.isEmpty() && !knownMusic(music)) {
			r.text(200, "ERROR: unknown music " + music);
			return;
		}
		List<String> entries = new ArrayList<String>();
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(file.data))) {
			for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
				entries.add(e.getName());
			}
		}
		if (!entries.contains("track.db")) {
			r.text(200, "ERROR: the package holds no track.db (entries: " + entries + ")");
			return;
		}
		String name = file.fileName.substring(file.fileName.lastIndexOf('/') + 1, file.fileName.length() - ".zip".length());
		uploads.put(name, new Upload(r.fields, entries));
		r.text(200, "SUCCESS: http://" + HOST + "/track/" + name);
	}

	private boolean knownMusic(String key) throws IOException {
		File[] lists = new File(store.root, "site").listFiles((d, n) -> musicList(n) != null);
		for (File list : lists == null ? new File[0] : lists) {
			for (Object o : Json.array(Json.object(Json.parse(ContentStore.read(list))).get("available_musics"))) {
				if (key.equals(Json.object(o).get("key"))) {
					return true;
				}
			}
		}
		return false;
	}

	/** GET /track/<name>: the page of an uploaded track. */
	void page(Request r) throws IOException {
		Upload upload = uploads.get(r.path.substring("/track/".length()));
		if (upload == null) {
			r.html(404, "<html><body><p>No such track.</p></body></html>");
			return;
		}
		StringBuilder items = new StringBuilder();
		for (String entry : upload.entries) {
			items.append("<li>").append(PoiReviews.escape(entry)).append("</li>");
		}
		r.html(200, "<html><head><meta charset=\"utf-8\"></head><body>"
				+ "<p>" + PoiReviews.escape(String.valueOf(upload.fields.get("comment"))) + "</p>"
				+ "<p>walk " + PoiReviews.escape(String.valueOf(upload.fields.get("walk_id")))
				+ ", music " + PoiReviews.escape(String.valueOf(upload.fields.get("music"))) + "</p>"
				+ "<ul>" + items + "</ul></body></html>");
	}
}
