// Content server stand-in: the update service get_updates.php and the content packages it names.
package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class UpdateService {
	static final String HOST = "download.tourapp.example";

	private final ContentStore store;
	final List<String> checks = java.util.Collections.synchronizedList(new ArrayList<String>());

	UpdateService(ContentStore store) {
		this.store = store;
	}

	/**
	 * POST get_updates.php?version=N: the fields "event", "lang", "walk_id", "content" and the
	 * client's "current_version_<category>" values. Answers "GUIDE@HAND", the protocol version and
	 * one "url#size#category" per package of that event that is newer than the client's, separated
	 * by "<br/>".
	 */
	void list(Request r) throws IOException {
		String protocol = r.field("version");
		if (protocol == null || !protocol.matches("\\d+")) {
			r.text(400, "missing query parameter: version");
			return;
		}
		String event = r.required("event");
		if (event == null) {
			return;
		}
		String lang = r.field("lang");
		String walk = r.field("walk_id");
		checks.add(event + " " + lang);
		boolean encoded = "encoded".equals(r.field("content"));

		List<String> lines = new ArrayList<String>();
		lines.add("GUIDE@HAND");
		// The app-update check (version_check2): "ANDROID:" and the newest app's versionCode, from site/android_version.txt.
		java.io.File app = new java.io.File(new java.io.File(store.root, "site"), "android_version.txt");
		if (r.field("version_check2") != null && app.isFile()) {
			lines.add("ANDROID:" + new String(java.nio.file.Files.readAllBytes(app.toPath()), "UTF-8").trim());
		}
		lines.add(protocol);
		for (ContentStore.Pack p : store.packages()) {
			if (belongs(p, event, lang, walk) && newer(p.version, r.field("current_version_" + p.category))) {
				lines.add(url(p, encoded) + "#" + store.zip(p, encoded).length + "#" + p.category);
			}
		}
		r.text(200, String.join("<br/>", lines));
	}

	/** GET /content/<encoded|plain>/<package path>/<version>.zip */
	void file(Request r) throws IOException {
		String rest = r.path.substring("/content/".length());
		int slash = rest.indexOf('/');
		int last = rest.lastIndexOf('/');
		if (slash < 0 || last <= slash || !rest.endsWith(".zip")) {
			r.text(404, "not a content package: " + r.path);
			return;
		}
		ContentStore.Pack p = store.find(rest.substring(slash + 1, last));
		String version = rest.substring(last + 1, rest.length() - ".zip".length());
		if (p == null || !p.version.equals(version)) {
			r.text(404, p == null ? "no such package: " + r.path : "version " + version + " is gone, the current one is " + p.version);
			return;
		}
		r.ranged("application/zip", store.zip(p, rest.startsWith("encoded/")));
	}

	/** The "languages" event asks for the languages (1), "walk" for one walk (5), the others for all but walks in their language. */
	private static boolean belongs(ContentStore.Pack p, String event, String lang, String walk) {
		if ("languages".equals(event)) {
			return p.category == 1;
		}
		if ("walk".equals(event)) {
			return p.category == 5 && p.scope.equals(walk + "/" + lang);
		}
		return p.category != 5 && (p.lang() == null || p.lang().equals(lang));
	}

	static boolean newer(String server, String client) {
		if (client == null || client.isEmpty()) {
			return true;
		}
		try {
			return Long.parseLong(server) > Long.parseLong(client);
		} catch (NumberFormatException e) {
			return server.compareTo(client) > 0;
		}
	}

	/** The version is the file's base name, as the app's Downloader stores it. */
	static String url(ContentStore.Pack p, boolean encoded) {
		return "http://" + HOST + "/content/" + (encoded ? "encoded/" : "plain/") + p.path + "/" + p.version + ".zip";
	}
}
