/*
 * DefaultHttpClient subclass whose two factory hooks build the connection layer.
 * createClientConnectionManager registers http on port 80 over plain sockets and https on port 443
 * over a TlsSocketFactory built on an empty in-memory key store. createHttpRoutePlanner routes
 * each request through the JVM's default ProxySelector. The planner reads the scheme registry
 * through getConnectionManager, so it sees these same two schemes.
 */
package hu.miraria.guideathand_nyitottbalaton.download_module.fetch;

import java.net.ProxySelector;
import java.security.KeyStore;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.impl.conn.SingleClientConnManager;

/**
 * Http client of HttpService: plain sockets for http, TlsSocketFactory (platform trusted CAs) for
 * https, and routes chosen by the system proxy selector.
 */
final class CustomHttpClient extends DefaultHttpClient {

    @Override
    protected ClientConnectionManager createClientConnectionManager() {
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", createTlsSocketFactory(), 443));
        // SingleClientConnManager manages one connection only, so this client serves one request
        // at a time.
        return new SingleClientConnManager(getParams(), registry);
    }

    @Override
    protected HttpRoutePlanner createHttpRoutePlanner() {
        return new ProxySelectorRoutePlanner(getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault());
    }

    private static TlsSocketFactory createTlsSocketFactory() {
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) initializes an empty key store. Any failure from getInstance, load
            // or the factory becomes an IllegalStateException, so no connection manager is built
            // without https.
            trustStore.load(null, null);
            return new TlsSocketFactory(trustStore);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot setup TLS socket factory", e);
        }
    }
}
