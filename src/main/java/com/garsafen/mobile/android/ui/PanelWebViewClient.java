package com.garsafen.mobile.android.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

import logging.Logger;

/**
 * Forwards page events to the panel handler. Code 4 means a page finished, 8 a load error, and the
 * other codes come from button tokens found in a navigated url.
 */
public class PanelWebViewClient extends WebViewClient {

	private static final String TAG = PanelWebViewClient.class.getCanonicalName();
	private WeakReference contextRef;
	private Handler handler;

	public PanelWebViewClient(final WeakReference contextRef, final Handler handler) {
		this.contextRef = contextRef;
		this.handler = handler;
	}

	/**
	 * <p>Notify the host application that a page has finished loading.</p>
	 *
	 * @param view The WebView that has finished loading.
	 * @param url  The URL that has finished loading.
	 */
	@Override
	public void onPageFinished(final WebView view, final String url) {
		// Sent for every finished page, so each finish adds one to the handler's load count.
		Message message = handler.obtainMessage(4, view);
		message.sendToTarget();
		return;
	}

	/**
	 * Report an error to the host application. These errors are unrecoverable
	 * (i.e. the main resource is unavailable). The errorCode parameter
	 * corresponds to one of the ERROR_* constants.
	 *
	 * @param view        The WebView that is initiating the callback.
	 * @param errorCode   The error code corresponding to an ERROR_* value.
	 * @param description A String describing the error.
	 * @param failingUrl  The url that failed to load.
	 */
	@Override
	public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
		Logger.debug(TAG, "Panel loading failed. Url attempted: " + failingUrl + " description: " + description);
		// Code 8 makes the handler destroy the view.
		handler.obtainMessage(8).sendToTarget();
	}


	/**
	 * Give the host application a chance to take over the control when a new
	 * url is about to be loaded in the current WebView.
	 *
	 * @param view The WebView that is initiating the callback.
	 * @param url  The url to be loaded.
	 * @return true to override, false for default behavior
	 */
	@Override
	public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		Logger.debug(TAG, "shouldOverrideUrlLoading(): user asked for: url=[" + url + "]");

		// Tokens are checked in the order buy, cancel, ok, back, wait. The first token found
		// anywhere in the url decides, so a url holding two tokens takes the earlier branch.
		if (url.indexOf(ButtonType.BUY.getToken()) >= 0) {
			// the user pressed buy - show the progress view
			handler.obtainMessage(21).sendToTarget();
		}
		else if (url.indexOf(ButtonType.CANCEL.getToken()) >= 0) {
			// user has chosen the "Cancel" button
			handler.obtainMessage(50, TerminationType.USER_TERMINATION_PRE_OPTIN).sendToTarget();
		}
		else if (url.indexOf(ButtonType.OK.getToken()) >= 0) {
			// the user closed the payment panel - clean up
			handler.obtainMessage(50, TerminationType.TRANSACTION_TERMINATION).sendToTarget();
		}
		else if (url.indexOf(ButtonType.BACK.getToken()) >= 0) {
			handler.obtainMessage(50, TerminationType.USER_TERMINATION_POST_OPTIN).sendToTarget();
		}
		else if (url.indexOf(ButtonType.WAIT.getToken()) >= 0) {
			handler.obtainMessage(22).sendToTarget();
		}
		else {
			// open the url in browser
			Logger.debug(TAG, "Load url in browser: " + url);
			// Any other url goes to an outside browser. If the context is gone, the url is
			// dropped.
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.addCategory("android.intent.category.BROWSABLE");
			intent.setData(Uri.parse(url));
			Context ctx = (Context)contextRef.get(); 
			if (null != ctx) {
				ctx.startActivity(intent);
			}
		}
		// Always true, so the web view itself never navigates away from the panel.
		return true;
	}
}
