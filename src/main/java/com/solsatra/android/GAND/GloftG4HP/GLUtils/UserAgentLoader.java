/*
 * Runnable that sets Device.userAgent to a new WebView's user agent string, or to a fixed fallback
 * if the WebView cannot be created.
 */
package com.solsatra.android.GAND.GloftG4HP.GLUtils;

import android.webkit.WebView;

final class UserAgentLoader implements Runnable {
    public final void run() {
        try {
            Device.userAgent = new WebView(SUtils.getContext()).getSettings().getUserAgentString();
        } catch (Exception e) {
            Device.userAgent = "GL_EMU_001";
        }
    }
}
