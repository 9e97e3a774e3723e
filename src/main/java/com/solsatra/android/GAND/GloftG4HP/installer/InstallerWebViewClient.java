/*
 * Drives the installer's WebView: pages load inside the view and are shown only if no load error
 * came first, while links followed after a page has finished open outside the view through an
 * ACTION_VIEW intent started by the GameInstaller activity.
 */
package com.solsatra.android.GAND.GloftG4HP.installer;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class InstallerWebViewClient extends WebViewClient {
	private boolean pageLoaded = false;
	private boolean loadFailed = false;

	private GameInstaller installer;

	public InstallerWebViewClient(GameInstaller installer) {
		this.installer = installer;
	}

	/**
	 * A null or empty URL is ignored, and any failure to start the activity, such as no app
	 * handling the link, is swallowed.
	 */
	private void openUrlExternally(String url) {
		if (url != null && url.length() > 0)
			try {
				Intent intent = new Intent("android.intent.action.VIEW",
						Uri.parse(url));
				this.installer.startActivity(intent);
			} catch (Exception e) {
				// Ignore failure and do nothing
			}
	}

	public final void onPageFinished(WebView view, String url) {
		if (!this.loadFailed) {
			this.pageLoaded = true;

			view.invalidate();
			view.setVisibility(View.VISIBLE);
		}
	}

	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// loadFailed is never cleared, so once any error arrives, later finished pages stay
		// hidden.
		this.loadFailed = true;

		view.setVisibility(View.INVISIBLE);
	}

	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (this.pageLoaded) {
			openUrlExternally(url);
			return true;
		}
		// Before any page has finished, navigation stays inside this WebView instead of leaving
		// the app.
		view.loadUrl(url);
		return true;
	}
}
