/*
 * Trust manager used by TlsSocketFactory. It passes server chains to the platform's default X509
 * trust manager, which it looks up afresh on every check.
 */
package hu.miraria.guideathand_nyitottbalaton.download_module.fetch;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class PlatformTrustManager implements X509TrustManager {

	final TlsSocketFactory outer;

	PlatformTrustManager(TlsSocketFactory outer) {
		this.outer = outer;
	}

	@Override
        public final void checkClientTrusted(X509Certificate[] chain, String authType) {}

	@Override
        public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // validate against the platform's trusted CAs
            platformTrustManager().checkServerTrusted(chain, authType);
        }

	@Override
        public final X509Certificate[] getAcceptedIssuers() {
            return null;
        }

    /**
     * A TrustManagerFactory initialized with a null KeyStore uses the system's default CA store,
     * and the first X509TrustManager it offers is taken. Security errors are wrapped in
     * CertificateException to fit checkServerTrusted's throws clause. Finding no such manager is
     * also a CertificateException, so the chain is rejected.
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
