package com.garsafen.mobile.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import config.ClientConfig;
import logging.Logger;

/**
 * Builds the panel and reports it through the handler: code 1 with the layout, then code 2 with
 * the web view. If building throws, it sends 307 to the error handler instead.
 */
public final class PanelBuilderTask extends AsyncTask {
	
	private WeakReference contextRef;
	
	private String url;
	
	private View layout;
	
	private Handler handler;
	
	private WebView webView;
	
	private ScreenConfig config;
	
	private Handler errorHandler;
	
	/**
	 * The web view is created at construction, so the task must be constructed on the UI thread.
	 */
	public PanelBuilderTask(final WeakReference contextRef, final Handler handler, final ScreenConfig config, final String url, final Handler errorHandler) {
		// Save the context reference.
		this.contextRef = contextRef;
		this.handler = handler;
		this.config = config;
		this.url = url;
		this.errorHandler = errorHandler;
		
		// Create the web view.
		this.webView = new WebView((Context)contextRef.get());
	}

	/**
	 * Nothing to do in the background: the web view may only be built on the UI thread.
	 * @param urls not used but required to override doInBackground
	 * @return not used.
	 */
	@Override
	protected final Object doInBackground(final Object[] urls) {
		
		return null;
		
	}

	/**
	 * Build the panel view, on the UI thread.
	 * @param result not used.
	 */
	@Override
	protected final void onPostExecute(final Object result) {
		buildPanel();
	}
	
	private String buildPanel() {
		
		try {
			// Get the physical resources.
			Context context = (Context)contextRef.get();
			// Cancelling here skips the building and both notifications below when the context is
			// gone.
			if (context == null) {
				if (!isCancelled()) {
					cancel(true);
				}
			}
			
			// Really applies to cancellation only. Just not going to waste effort.
			if (!isCancelled()) {
				LinearLayout linearLayout = new LinearLayout(context);
				linearLayout.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				linearLayout.setLayoutParams(layoutParams);
				linearLayout.setBackgroundColor(Color.TRANSPARENT);

				// Configure the web view.
				configureWebView();
				ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(config.getPanelWidth(), config.getPanelHeight());
				linearLayout.addView(webView, viewParams);

				layout = linearLayout;
			}
			
			// Notify the UI thread that the layout is available.
			if (!isCancelled()) {
				// Codes 1 and 2 each count as one readiness step in the view handler.
				Message layoutMessage = handler.obtainMessage(1, layout);
				layoutMessage.sendToTarget();
			}

			// Cue up the message to notify that the WebView is ready, provide access to it.
			if (!isCancelled()) {
				Message webViewMessage = handler.obtainMessage(2, webView);
				webViewMessage.sendToTarget();
			}
		}
		catch (Exception exception) {
			// Any exception during building is reported only as code 307, and only when an error
			// handler was given. Nothing goes to the panel handler.
			Log.e("View Builder", "Boku Caught Exception", exception);
			if (this.errorHandler != null) {
				Message errorMessage = errorHandler.obtainMessage(307);
				errorMessage.sendToTarget();
			}
		}
		
		return null;
	}
	
	private void configureWebView() {
		// Set the webview chrome.
		webView.setWebChromeClient(new WebChromeClient());
				
		// Just track results.
		WebViewClient webViewClient = new PanelWebViewClient(this.contextRef, this.handler);
		webView.setWebViewClient(webViewClient);
				
		// Remove scrollbars.
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
				
		// Allow JavaScript.
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
				
		// Add our java-js interface binding.
		PanelResizer resizer = new PanelResizer(handler, this.config);
		// Exposed to the page's JavaScript under the name "resizer".
		webView.addJavascriptInterface(resizer, "resizer");
				
		// Load the url.
		URL usedUrl;
		try {
			// Screen metrics, locale and URL-encoded credentials are appended as query parameters.
			// "?" is added unconditionally, so the base url must not carry its own query. For
			// example, a 480x800 screen gives "<base>?width=480&height=800&density=...".
			usedUrl = new URL(url + "?width=" + Integer.toString(config.getScreenWidth()) + "&height=" + Integer.toString(config.getScreenHeight()) + "&density=" + Integer.toString(config.getDensity()) + "&scaling=" + config.getScaling() + "&locale=" + java.util.Locale.getDefault() + "&username=" + URLEncoder.encode(ClientConfig.getInstance().getUsername(), "UTF-8") + "&password=" + URLEncoder.encode(ClientConfig.getInstance().getPassword(), "UTF-8"));
		} catch (MalformedURLException | UnsupportedEncodingException exception) {
			usedUrl = null;
			Logger.error("View Builder", "Malformed url exception: " + exception.toString());

		}

		String strUrl = usedUrl.toString();
		// Log only the base url, since the full url carries the credentials.
		Logger.info("View Builder", "Payment panel loading url: " + url);
		webView.loadUrl(strUrl);
				
		// Remove the webview background.
		webView.setBackgroundColor(Color.TRANSPARENT);
	}

}
