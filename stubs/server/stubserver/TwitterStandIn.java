// Content server stand-in: Twitter's OAuth 1.0a endpoints and status update as twitter4j 3.0.6 calls them (api.twitter.com), with tokens, users and tweets kept in memory.
package stubserver;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class TwitterStandIn {
	static final String HOST = "api.twitter.com";
	private static final Pattern OAUTH_PARAM = Pattern.compile("(oauth_[a-z_]+)=\"([^\"]*)\"");

	static final class RequestToken {
		final String callback;
		String verifier;

		RequestToken(String callback) {
			this.callback = callback;
		}
	}

	static final class User {
		final long id;
		final String screenName;
		String lastStatus;

		User(long id, String screenName) {
			this.id = id;
			this.screenName = screenName;
		}
	}

	private final AtomicLong ids = new AtomicLong();
	final Map<String, RequestToken> requestTokens = new ConcurrentHashMap<String, RequestToken>();
	/** Users by access token. */
	final Map<String, User> users = new ConcurrentHashMap<String, User>();
	/** Posted statuses by id. */
	final Map<Long, String> statuses = new ConcurrentHashMap<Long, String>();

	/**
	 * Points twitter4j's own settings (read at its first use) at the stand-in's plain http routes, which the
	 * JVM's http proxy (the content server) takes; twitter4j's https defaults would need a TLS tunnel instead.
	 */
	TwitterStandIn() {
		System.setProperty("twitter4j.oauth.requestTokenURL", "http://" + HOST + "/oauth/request_token");
		System.setProperty("twitter4j.oauth.authorizationURL", "http://" + HOST + "/oauth/authorize");
		System.setProperty("twitter4j.oauth.accessTokenURL", "http://" + HOST + "/oauth/access_token");
		System.setProperty("twitter4j.restBaseURL", "http://" + HOST + "/1.1/");
	}

	/** The oauth_* parameters of the "Authorization: OAuth ..." header. */
	private static Map<String, String> oauth(Request r) {
		Map<String, String> params = new HashMap<String, String>();
		String header = r.header("Authorization");
		if (header != null && header.startsWith("OAuth ")) {
			Matcher m = OAUTH_PARAM.matcher(header);
			while (m.find()) {
				params.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
			}
		}
		for (Map.Entry<String, String> f : r.fields.entrySet()) {
			if (f.getKey().startsWith("oauth_")) {
				params.putIfAbsent(f.getKey(), f.getValue());
			}
		}
		return params;
	}

	/** POST /oauth/request_token (oauth_consumer_key, oauth_callback): a new request token. */
	void requestToken(Request r) throws IOException {
		Map<String, String> oauth = oauth(r);
		String callback = oauth.get("oauth_callback");
		if (oauth.get("oauth_consumer_key") == null || callback == null) {
			r.text(401, "oauth_consumer_key and oauth_callback are required");
			return;
		}
		String token = "rt" + ids.incrementAndGet() + "-" + UUID.randomUUID().toString().replace("-", "");
		requestTokens.put(token, new RequestToken(callback));
		r.text(200, "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID().toString().replace("-", "")
				+ "&oauth_callback_confirmed=true");
	}

	/**
	 * GET /oauth/authorize?oauth_token: the user allows the app at once: a redirect (302) to the
	 * callback with oauth_token and oauth_verifier, its body a page linking there.
	 */
	void authorize(Request r) throws IOException {
		String token = r.field("oauth_token");
		RequestToken rt = token == null ? null : requestTokens.get(token);
		if (rt == null) {
			r.html(401, "<html><body><p>Unknown or used request token.</p></body></html>");
			return;
		}
		synchronized (rt) {
			if (rt.verifier == null) {
				rt.verifier = UUID.randomUUID().toString().substring(0, 8);
			}
		}
		String back = rt.callback + (rt.callback.contains("?") ? "&" : "?") + "oauth_token=" + URLEncoder.encode(token, StandardCharsets.UTF_8)
				+ "&oauth_verifier=" + rt.verifier;
		r.exchange.getResponseHeaders().set("Location", back);
		r.html(302, "<html><head><meta charset=\"utf-8\"></head><body><p>The app may use your account.</p>"
				+ "<p><a href=\"" + PoiReviews.escape(back) + "\">Back to the app</a></p></body></html>");
	}

	/** POST /oauth/access_token (oauth_token, oauth_verifier): an access token for a new user of the stand-in. */
	void accessToken(Request r) throws IOException {
		Map<String, String> oauth = oauth(r);
		String token = oauth.get("oauth_token");
		RequestToken rt = token == null ? null : requestTokens.get(token);
		if (rt == null || rt.verifier == null || !rt.verifier.equals(oauth.get("oauth_verifier"))) {
			r.text(401, "Invalid request token or verifier");
			return;
		}
		requestTokens.remove(token);
		long id = ids.incrementAndGet();
		User user = new User(id, "traveller" + id);
		String access = id + "-" + UUID.randomUUID().toString().replace("-", "");
		users.put(access, user);
		r.text(200, "oauth_token=" + access + "&oauth_token_secret=" + UUID.randomUUID().toString().replace("-", "")
				+ "&user_id=" + id + "&screen_name=" + user.screenName);
	}

	/** POST /1.1/statuses/update.json (status): the new tweet, refused when empty, over 140 characters or a repeat. */
	void updateStatus(Request r) throws IOException {
		User user = user(r);
		if (user == null) {
			return;
		}
		String status = r.field("status");
		if (status == null || status.trim().isEmpty()) {
			error(r, 403, 170, "Missing required parameter: status.");
			return;
		}
		if (status.codePointCount(0, status.length()) > 140) {
			error(r, 403, 186, "Status is over 140 characters.");
			return;
		}
		if (status.equals(user.lastStatus)) {
			error(r, 403, 187, "Status is a duplicate.");
			return;
		}
		user.lastStatus = status;
		long id = ids.incrementAndGet();
		statuses.put(id, status);
		r.json(200, "{\"created_at\":" + Json.quote(date()) + ",\"id\":" + id + ",\"id_str\":\"" + id + "\",\"text\":" + Json.quote(status)
				+ ",\"source\":\"web\",\"truncated\":false,\"favorited\":false,\"retweeted\":false,\"retweet_count\":0,\"user\":" + userJson(user) + "}");
	}

	/** GET /1.1/account/verify_credentials.json: the token's user. */
	void verifyCredentials(Request r) throws IOException {
		User user = user(r);
		if (user != null) {
			r.json(200, userJson(user));
		}
	}

	private User user(Request r) throws IOException {
		String token = oauth(r).get("oauth_token");
		User user = token == null ? null : users.get(token);
		if (user == null) {
			error(r, 401, 89, "Invalid or expired token.");
		}
		return user;
	}

	private static String userJson(User u) {
		return "{\"id\":" + u.id + ",\"id_str\":\"" + u.id + "\",\"name\":" + Json.quote(u.screenName) + ",\"screen_name\":" + Json.quote(u.screenName)
				+ ",\"created_at\":" + Json.quote(date()) + ",\"protected\":false,\"followers_count\":0,\"friends_count\":0,\"statuses_count\":0}";
	}

	private static void error(Request r, int status, int code, String message) throws IOException {
		r.json(status, "{\"errors\":[{\"code\":" + code + ",\"message\":" + Json.quote(message) + "}]}");
	}

	private static String date() {
		SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}
}
