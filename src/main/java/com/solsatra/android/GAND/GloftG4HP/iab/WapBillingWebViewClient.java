package com.solsatra.android.GAND.GloftG4HP.iab;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Looks for the WAP billing page's success result each time a page has loaded. */
final class WapBillingWebViewClient extends WebViewClient {
    private InAppBillingActivity activity;

    WapBillingWebViewClient(InAppBillingActivity activity, InAppBillingActivity parent) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (this.activity.pollWebView)
            this.activity.runOnUiThread(new WebViewResultChecker(this.activity));
    }
}
