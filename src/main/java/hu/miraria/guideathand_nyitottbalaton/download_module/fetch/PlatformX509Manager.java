/*
 * Trust manager HttpService installs in its default TLS context. It passes server chains to the
 * platform's default X509 trust manager, fetched again on each check, and it advertises no
 * accepted issuers.
 */
package hu.miraria.guideathand_nyitottbalaton.download_module.fetch;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class PlatformX509Manager implements X509TrustManager {

	final HttpService outer;

	PlatformX509Manager(HttpService outer) {
		this.outer = outer;
	}

	@Override
        public final void checkClientTrusted(X509Certificate[] cert, String s) {}

	@Override
        public final void checkServerTrusted(X509Certificate[] cert, String s) throws CertificateException {
            // validate against the platform's trusted CAs
            platformTrustManager().checkServerTrusted(cert, s);
        }

	@Override
        public final X509Certificate[] getAcceptedIssuers() {
            // An empty array rather than null, so anything listing issuers simply finds none.
            X509Certificate[] x509Certs = new X509Certificate[0];
            return x509Certs;
        }

    /**
     * Reads the default CA store through a TrustManagerFactory given a null KeyStore and takes its
     * first X509TrustManager. Lookup errors and a missing manager both surface as
     * CertificateException, so the chain is rejected rather than passed.
     */
    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager");
    }
    }
