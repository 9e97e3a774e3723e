package com.solsatra.android.GAND.GloftG4HP.GLUtils;

import com.solsatra.android.GAND.GloftG4HP.billing.common.AModel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/** Sends one GET request at a time on its own thread; callers poll isInProgress(), then read response or m_bError. */
public class HTTP implements Runnable {
    public static int timeout;
    public String response;
    public boolean m_bError;
    private AModel model;
    private String url;
    private Thread thread;
    private volatile boolean inProgress;

    public void setModel(AModel aModel) {
        model = aModel;
    }

    public synchronized void sendRequest(String url, String data) {
        cancel();
        this.url = data == null || data.length() == 0 ? url : url + "?" + data;
        response = null;
        m_bError = false;
        inProgress = true;
        thread = new Thread(this);
        thread.start();
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public synchronized void cancel() {
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        inProgress = false;
    }

    public void cleanup() {
        cancel();
        response = null;
    }

    public void run() {
        Thread self = Thread.currentThread();
        String body = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection instanceof HttpsURLConnection) {
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(null, new TrustManager[] { new AcceptAllTrustManager(this) }, null);
                ((HttpsURLConnection) connection).setSSLSocketFactory(ssl.getSocketFactory());
                ((HttpsURLConnection) connection).setHostnameVerifier(new AcceptAllHostnameVerifier(this));
            }
            if (Device.userAgent != null) {
                connection.setRequestProperty("User-Agent", Device.userAgent);
            }
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                }
                in.close();
                body = out.toString("UTF-8").trim();
            }
            connection.disconnect();
        } catch (Exception e) {
            body = null;
        }
        synchronized (this) {
            if (thread != self) {
                return;
            }
            response = body;
            m_bError = body == null;
            inProgress = false;
            thread = null;
        }
    }
}
