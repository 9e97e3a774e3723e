/*
 * Hostname verifier that passes each check to HttpsURLConnection's default verifier, so a host
 * name is accepted only when the platform's own check accepts it.
 */
package com.solsatra.android.GAND.GloftG4HP.GLUtils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/** Checks the host name as the platform's default verifier does. */
final class AcceptAllHostnameVerifier implements HostnameVerifier {
    private HTTP http;

    AcceptAllHostnameVerifier(HTTP http) {
        this.http = http;
    }

    public final boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
