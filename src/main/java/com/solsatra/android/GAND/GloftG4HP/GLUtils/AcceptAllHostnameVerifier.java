package com.solsatra.android.GAND.GloftG4HP.GLUtils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

final class AcceptAllHostnameVerifier implements HostnameVerifier {
    private HTTP http;

    AcceptAllHostnameVerifier(HTTP paramHttp) {
        this.http = paramHttp;
    }

    public final boolean verify(String paramString, SSLSession paramSSLSession) {
        return true;
    }
}
