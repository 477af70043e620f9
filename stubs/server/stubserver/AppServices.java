// Content server stand-in: the reachability check, the usage statistics (first run, walks) and the push registration.
package stubserver;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class AppServices {
	private final ContentStore store;
	/** Statistics posts counted by "app <language>" and "tour <tourId>". */
	final Map<String, Integer> statistics = new ConcurrentHashMap<String, Integer>();
	/** Push tokens by device id. */
	final Map<String, String> pushTokens = new ConcurrentHashMap<String, String>();

	AppServices(ContentStore store) {
		this.store = store;
	}

	/** POST /reachable: "Reachable" while there is content to serve. */
	void reachable(Request r) throws IOException {
		int packages = store.packages().size();
		if (packages == 0) {
			r.text(503, "no content in " + store.root);
		} else {
			r.text(200, "Reachable (" + packages + " content packages)");
		}
	}

	/** POST /statistics of the first run: type=app, language, phoneType, osType, MCC, MNC, objectSetId. */
	void appStatistics(Request r) throws IOException {
		String language = r.required("language");
		if (language != null && r.required("objectSetId") != null) {
			count(r, "app", "app " + language);
		}
	}

	/** POST /statistics of a walk: type=tour, language, tourId. */
	void tourStatistics(Request r) throws IOException {
		String tour = r.required("tourId");
		if (tour != null) {
			count(r, "tour", "tour " + tour);
		}
	}

	private void count(Request r, String type, String key) throws IOException {
		if (!type.equals(r.field("type"))) {
			r.text(400, "type must be " + type);
			return;
		}
		r.text(200, "OK " + statistics.merge(key, 1, Integer::sum));
	}

	/** POST register_for_apn.php: set, deviceId, deviceToken, language, developer, deviceType. */
	void registerPush(Request r) throws IOException {
		String device = r.required("deviceId");
		String token = device == null ? null : r.required("deviceToken");
		if (token != null) {
			boolean known = pushTokens.put(device, token) != null;
			r.text(200, (known ? "OK updated " : "OK registered ") + device + " (" + r.field("language") + ")");
		}
	}
}
