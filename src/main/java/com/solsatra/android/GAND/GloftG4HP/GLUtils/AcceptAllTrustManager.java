/*
 * X509 trust manager that hands every client and server check, and the accepted-issuer list, to
 * the platform's default trust manager. Certificates are accepted or rejected as the system would.
 */
package com.solsatra.android.GAND.GloftG4HP.GLUtils;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/** Trusts what the platform's default trust manager trusts. */
final class AcceptAllTrustManager implements X509TrustManager {
    private HTTP http;
    private X509TrustManager platform;

    AcceptAllTrustManager(HTTP http) throws GeneralSecurityException {
        this.http = http;
        // Both this call and the init below can throw, and the constructor passes that on as a
        // GeneralSecurityException.
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the system's default trusted certificates.
        factory.init((KeyStore) null);
        // The first manager the factory returns is taken as the X509 one; a different type there
        // would fail the cast.
        this.platform = (X509TrustManager) factory.getTrustManagers()[0];
    }

    public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform.checkClientTrusted(chain, authType);
    }

    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform.checkServerTrusted(chain, authType);
    }

    public final X509Certificate[] getAcceptedIssuers() {
        return platform.getAcceptedIssuers();
    }
}
