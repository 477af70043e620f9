/*
 * Makes hostname checks behave as the platform default does, by delegating every call to the
 * verifier that was the default when this class was first initialized.
 */
package hu.miraria.guideathand_nyitottbalaton.download_module.fetch;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class PlatformHostnameVerifier implements HostnameVerifier {

	// captured before HttpService installs this verifier as the default
	private static final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

	@Override
        public final boolean verify(String hostname, SSLSession session) {
            return platformVerifier.verify(hostname, session);
        }
    }
