package com.solsatra.android.GAND.GloftG4HP.GLUtils;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

final class AcceptAllTrustManager implements X509TrustManager {
    private HTTP http;

    AcceptAllTrustManager(HTTP paramHttp) {
        this.http = paramHttp;
    }

    public final void checkClientTrusted(X509Certificate[] paramArray, String paramString) {
    }

    public final void checkServerTrusted(X509Certificate[] paramArray, String paramString) {
    }

    public final X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
