// Content server stand-in: one local server in place of all the app's web hosts, reached as the JVM's HTTP proxy (http requests, and CONNECT tunnels with its own certificate for https).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Start it with {@code new ContentServer().start().useAsProxy()} (content from stubs/content below
 * the working directory, free ports on 127.0.0.1) and stop it with {@link #stop()}. Each request
 * goes to the route of its host and path.
 */
public final class ContentServer {
	interface Handler {
		void handle(Request r) throws IOException;
	}

	private static final class Route {
		final String host;
		final String path;
		final boolean prefix;
		final Handler handler;

		Route(String host, String path, Handler handler) {
			this.host = host;
			this.prefix = path.endsWith("*");
			this.path = prefix ? path.substring(0, path.length() - 1) : path;
			this.handler = handler;
		}

		boolean matches(Request r) {
			return host.equals(r.host) && (prefix ? r.path.startsWith(path) : r.path.equals(path));
		}
	}

	private final ContentStore store;
	private final List<Route> routes = new ArrayList<Route>();
	final UpdateService updates;
	final MapService maps;
	final AppServices app;
	final PoiReviews reviews;
	final TrackUploads tracks;
	final Shop shop;
	final TwitterStandIn twitter;

	private boolean copy;
	private ExecutorService threads;
	private HttpServer http;
	private ServerSocket proxy;
	/** The key pair and trust store, made once per JVM (every server has the same hosts). */
	private static SSLContext tls;
	private static File keyStore;
	private static String keyStorePassword;

	public ContentServer() {
		this(new File("stubs/content"));
	}

	public ContentServer(File contentRoot) {
		store = new ContentStore(contentRoot);
		updates = new UpdateService(store);
		maps = new MapService(store);
		app = new AppServices(store);
		reviews = new PoiReviews();
		tracks = new TrackUploads(store);
		shop = new Shop(store);
		twitter = new TwitterStandIn();

		route("download.tourapp.example", "/get_updates.php", updates::list);
		route("download.tourapp.example", "/content/*", updates::file);
		route("download.tourapp.example", "/maps/*", maps::pack);
		for (String tiles : new String[] {"a", "b", "c"}) {
			route(tiles + ".tile.openstreetmap.org", "/*", maps::tile);
		}
		route("moments.tourapp.example", "/reachable", app::reachable);
		route("stats.example", "/statistics", app::appStatistics);
		route("walks.example", "/statistics", app::tourStatistics);
		route("apn.pushhost.example", "/register_for_apn.php", app::registerPush);
		route("poiportal.example", "/get_poi_review", reviews::rating);
		route("poiportal.example", "/write_review.html", reviews::page);
		route("poiportal.example", "/submit_review", reviews::submit);
		route("moments.example", "/musics_*", tracks::musics);
		route(TrackUploads.HOST, "/uploader.php", tracks::upload);
		route(TrackUploads.HOST, "/track/*", tracks::page);
		route("by.walks.example", "/get_prices.php", shop::priceList);
		route("buy.tours.example", "/gen.php", shop::page);
		route("store.example", "/get.php", shop::licence);
		route("content.example", "/unlock.php", shop::unlock);
		route("content.example", "/get.php", shop::licence);
		route("tours.example", "/restore_purchases.php", shop::restore);
		route("tours.example", "/get.php", shop::licence);
		route(TwitterStandIn.HOST, "/oauth/request_token", twitter::requestToken);
		route(TwitterStandIn.HOST, "/oauth/authorize", twitter::authorize);
		route(TwitterStandIn.HOST, "/oauth/authenticate", twitter::authorize);
		route(TwitterStandIn.HOST, "/oauth/access_token", twitter::accessToken);
		route(TwitterStandIn.HOST, "/1.1/statuses/update.json", twitter::updateStatus);
		route(TwitterStandIn.HOST, "/1.1/account/verify_credentials.json", twitter::verifyCredentials);
	}

	private void route(String host, String path, Handler handler) {
		routes.add(new Route(host, path, handler));
	}

	/** Starts on a free port. */
	public ContentServer start() throws IOException {
		return start(0);
	}

	/**
	 * Starts the proxy port (0: a free one), which hands http requests to the routes and opens
	 * CONNECT tunnels for https. Takes the content key from the app's DesStreams now, on the
	 * caller's thread and class loader. A server already started stays as it is.
	 */
	public ContentServer start(int port) throws IOException {
		if (proxy != null) {
			return this;
		}
		store.key();
		threads = Executors.newCachedThreadPool(task -> {
			Thread t = new Thread(task, "content-server");
			t.setDaemon(true);
			return t;
		});
		InetAddress loopback = InetAddress.getLoopbackAddress();
		http = HttpServer.create(new InetSocketAddress(loopback, 0), 50);
		http.createContext("/", this::dispatch);
		http.setExecutor(threads);
		http.start();

		makeKey(routes);
		proxy = new ServerSocket(port, 50, loopback);
		threads.execute(() -> {
			while (!proxy.isClosed()) {
				try {
					Socket client = proxy.accept();
					try {
						threads.execute(() -> connect(client));
					} catch (RejectedExecutionException e) {
						client.close(); // stopping
					}
				} catch (IOException e) {
					// closed by stop()
				}
			}
		});
		return this;
	}

	/** The proxy port, for http.proxyPort and https.proxyPort. */
	public int port() {
		return proxy.getLocalPort();
	}

	/**
	 * Points this JVM's http and https traffic at the server: http(s).proxyHost/Port, and the
	 * trust store (javax.net.ssl.trustStore*) holding the server's certificate.
	 */
	public ContentServer useAsProxy() {
		String host = InetAddress.getLoopbackAddress().getHostAddress();
		System.setProperty("http.proxyHost", host);
		System.setProperty("http.proxyPort", Integer.toString(port()));
		System.setProperty("https.proxyHost", host);
		System.setProperty("https.proxyPort", Integer.toString(port()));
		System.setProperty("javax.net.ssl.trustStore", keyStore.getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", keyStorePassword);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		return this;
	}

	/** The tweets posted to the Twitter stand-in, by id. */
	public Map<Long, String> tweets() {
		return Collections.unmodifiableMap(twitter.statuses);
	}

	/** The names of the track packages uploaded. */
	public Set<String> uploadedTracks() {
		return Collections.unmodifiableSet(tracks.uploads.keySet());
	}

	/** The fields sent with an uploaded track package (uid, uemail, visibility, ...), by the package's name. */
	public Map<String, String> uploadFields(String track) {
		return Collections.unmodifiableMap(tracks.uploads.get(track).fields);
	}

	/** The push tokens registered, by device id. */
	public Map<String, String> pushRegistrations() {
		return Collections.unmodifiableMap(app.pushTokens);
	}

	/** The POI usage counts sent with the rating requests, by "<poi id> <QV|DV|OE|OW|OP>". */
	public Map<String, Integer> poiViews() {
		return Collections.unmodifiableMap(reviews.views);
	}

	/** The statistics posts counted, by "app <language>" and "tour <tour id>". */
	public Map<String, Integer> statistics() {
		return Collections.unmodifiableMap(app.statistics);
	}

	/** The update checks asked for (get_updates.php), as "<event> <lang>", in order. */
	public List<String> updateChecks() {
		return Collections.unmodifiableList(updates.checks);
	}

	/** A server (not started) on a copy of stubs/content in a new temporary folder, for a test that changes it. */
	public static ContentServer onCopy() throws IOException {
		File copy = Files.createTempDirectory("content").toFile();
		File source = new File("stubs/content");
		try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(source.toPath())) {
			for (java.nio.file.Path f : (Iterable<java.nio.file.Path>) files::iterator) {
				java.nio.file.Path to = copy.toPath().resolve(source.toPath().relativize(f));
				if (Files.isDirectory(f)) {
					Files.createDirectories(to);
				} else {
					Files.copy(f, to);
				}
			}
		}
		ContentServer server = new ContentServer(copy);
		server.copy = true;
		return server;
	}

	/** The content folder. */
	public File root() {
		return store.root;
	}

	/**
	 * Publishes the package at path (e.g. "11-screens/en") anew, for a server on a copy: raises the number in its
	 * file "version" by one. Returns the new version.
	 */
	public String publish(String path) throws IOException {
		if (!copy) {
			throw new IllegalStateException("publish only on a copy of the content (onCopy())");
		}
		File version = new File(store.root, path + "/version");
		String raised = Long.toString(Long.parseLong(new String(Files.readAllBytes(version.toPath()), StandardCharsets.UTF_8).trim()) + 1);
		Files.write(version.toPath(), raised.getBytes(StandardCharsets.UTF_8));
		return raised;
	}

	/** Stops; the proxy properties stay, so the app then finds no server (connection refused). */
	public void stop() {
		try {
			if (proxy != null) {
				proxy.close();
			}
		} catch (IOException e) {
			// already closed
		}
		if (http != null) {
			http.stop(0);
		}
		if (threads != null) {
			threads.shutdownNow();
		}
	}

	private void dispatch(HttpExchange exchange) throws IOException {
		Request r = null;
		try {
			r = new Request(exchange);
			Route route = null;
			for (Route candidate : routes) {
				if (candidate.matches(r)) {
					route = candidate;
					break;
				}
			}
			if (route == null) {
				r.text(404, "no endpoint for " + r.host + r.path);
			} else {
				route.handler.handle(r);
			}
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			if (r == null || !r.replied()) {
				byte[] message = e.toString().getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(500, message.length);
				exchange.getResponseBody().write(message);
			}
		} finally {
			exchange.close();
		}
	}

	/**
	 * One proxy connection: a request in proxy form goes on to the routes; a CONNECT is answered,
	 * then the tunnel speaks TLS with the server's certificate and its requests go to the routes.
	 */
	private void connect(Socket client) {
		try {
			byte[] head = readHead(client.getInputStream());
			Socket plain = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort());
			Socket from = client;
			if (new String(head, StandardCharsets.US_ASCII).startsWith("CONNECT ")) {
				client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				client.getOutputStream().flush();
				SSLSocket tunnel = (SSLSocket) tls.getSocketFactory().createSocket(client, null, client.getPort(), true);
				tunnel.setUseClientMode(false);
				from = tunnel;
			} else {
				plain.getOutputStream().write(head);
			}
			Socket in = from;
			threads.execute(() -> pipe(in, plain));
			pipe(plain, from);
		} catch (IOException e) {
			try {
				client.close();
			} catch (IOException ignored) {
				// nothing left to close
			}
		}
	}

	/** The request line and headers, up to the empty line. */
	private static byte[] readHead(InputStream in) throws IOException {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		int c;
		int last = 0;
		while ((c = in.read()) >= 0) {
			head.write(c);
			last = (last << 8) | c;
			if (last == 0x0D0A0D0A) {
				break;
			}
		}
		return head.toByteArray();
	}

	private static void pipe(Socket from, Socket to) {
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				out.flush();
			}
		} catch (IOException e) {
			// the other side closed
		} finally {
			try {
				from.close();
				to.close();
			} catch (IOException ignored) {
				// already closed
			}
		}
	}

	/** A key pair made by the JDK's keytool, its certificate naming every host of the routes. */
	private static synchronized void makeKey(List<Route> routes) throws IOException {
		if (tls != null) {
			return;
		}
		Set<String> names = new LinkedHashSet<String>();
		for (Route r : routes) {
			names.add("dns:" + r.host);
		}
		keyStore = new File(Files.createTempDirectory("content-server").toFile(), "server.p12");
		keyStore.getParentFile().deleteOnExit();
		keyStore.deleteOnExit();
		keyStorePassword = UUID.randomUUID().toString();
		Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
				"-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
				"-dname", "CN=content server stand-in", "-ext", "SAN=" + String.join(",", names),
				"-keystore", keyStore.getPath(), "-storetype", "PKCS12",
				"-storepass", keyStorePassword, "-keypass", keyStorePassword)
				.redirectErrorStream(true).start();
		String output = new String(Request.readAll(keytool.getInputStream()), StandardCharsets.UTF_8);
		try {
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool failed: " + output);
			}
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (FileInputStream in = new FileInputStream(keyStore)) {
				ks.load(in, keyStorePassword.toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, keyStorePassword.toCharArray());
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), null, null);
			tls = context;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IOException("interrupted while making the key", e);
		} catch (java.security.GeneralSecurityException e) {
			throw new IOException("cannot load the server key", e);
		}
	}
}
