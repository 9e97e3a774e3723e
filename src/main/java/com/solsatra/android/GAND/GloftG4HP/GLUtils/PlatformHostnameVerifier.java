package com.solsatra.android.GAND.GloftG4HP.GLUtils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/** Checks the host name as the platform's default verifier does. */
final class PlatformHostnameVerifier implements HostnameVerifier {
    private HTTP http;

    PlatformHostnameVerifier(HTTP http) {
        this.http = http;
    }

    public final boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
