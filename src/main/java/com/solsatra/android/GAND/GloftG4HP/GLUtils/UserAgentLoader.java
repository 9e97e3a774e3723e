package com.solsatra.android.GAND.GloftG4HP.GLUtils;

import android.webkit.WebView;

final class UserAgentLoader implements Runnable {
    public final void run() {
        try {
            Device.webView = new WebView(SUtils.getContext());
            Device.userAgent = Device.webView.getSettings().getUserAgentString();
            Device.webView = null;
        } catch (Exception e) {
            Device.userAgent = "GL_EMU_001";
        }
    }
}
