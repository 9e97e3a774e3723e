package com.garsafen.mobile.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.net.UrlQuerySanitizer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ViewAnimator;

import java.lang.ref.WeakReference;
import java.util.Map;

import config.ProgressMessaging;
import device.DeviceDetector;
import logging.Logger;
import messages.MessageEntry;
import progress.ProgressView;
import progress.ProgressViewFactory;

/**
 * Starts on a splash view and switches views in response to handler messages. Package-visible
 * fields are written by ViewMessageHandler.
 */
public abstract class PaymentPanelView implements PaymentPanel {
	
	/**
	 * One sanitizer instance is shared by all panels.
	 */
	private static final UrlQuerySanitizer.IllegalCharacterValueSanitizer SANITIZER = new UrlQuerySanitizer.IllegalCharacterValueSanitizer(1013); 
	
	private Handler messageHandler;
	
	/**
	 * Counts readiness steps: layout, web view, page finished and initialization JSON. The handler
	 * starts showing the panel once the count passes 3.
	 */
	int loadCount;
	
	LinearLayout panelLayout;
	
	WebView webView;
	
	private DisplayMetrics metrics;
	
	// The position and size of the panel. Determined differently based on the device.
	ScreenConfig screenConfig;
	
	// Panel messaging initialization url (updates in json format)
	String initUrl;
	
	// Progress view holder and descriptor.
	ProgressView progressView;
	
	String progressMessage;
	
	WeakReference contextRef;
	
	ViewAnimator animator;
	
	private MessageSender messageSender;
	
	/**
	 * Starting in SPLASH keeps isNotReady true until code 7 moves the state to PAYMENT_PANEL.
	 */
	ViewState state = ViewState.SPLASH;
	
	// Task building the panel in the background.
	AsyncTask panelTask;

	public PaymentPanelView(final WeakReference contextRef, final DisplayMetrics metrics, final ProgressMessaging messaging, final String url, final Handler errorHandler) {
		this.contextRef = contextRef;
		this.metrics = metrics;
		loadCount = 0;
		
		Context context = (Context)this.contextRef.get(); 
		
		// Create the animator.
		this.animator = new ViewAnimator(context);
		
		// Remove any background in the animator.
		this.animator.setBackgroundColor(Color.TRANSPARENT);
		
		// Create the message handler for this view.
		this.messageHandler = new ViewMessageHandler(context.getMainLooper(), new WeakReference(this), errorHandler);
		
		// Determine the screen sizes and location of the panel.
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;
		// For example, 480x800 gives 480 in either orientation.
		int smallDimension = screenWidth < screenHeight ? screenWidth : screenHeight;
		// Build.VERSION.SDK is a string, so it is parsed to an int here.
		screenConfig = ScreenConfig.create(new DeviceDetector(Integer.valueOf(Build.VERSION.SDK).intValue()).detect().getScreenType(metrics), smallDimension);
		Logger.debug("Boku View", "Providing screen details for " + this.screenConfig + " device.");
		
		// Build the splash progress interface.
		ProgressView splashView = ProgressViewFactory.create(context, messaging.getSplashMessage(), screenConfig);
		animator.addView(splashView.getView());
		
		this.messageSender = new MessageSender(this, this.messageHandler, SANITIZER);
		progressMessage = messaging.getProgressMessage();
		
		// Build the panel and load its url in the background.
		this.panelTask = new PanelBuilderTask(this.contextRef, this.messageHandler, this.screenConfig, url, errorHandler);
		// The build step runs in onPostExecute, on the UI thread.
		this.panelTask.execute(new String[]{""});
	}
	
	/**
	 * Needs panelLayout and webView, which handler codes 1 and 2 set.
	 */
	protected final void resizePanel(final int newWidth, final int newHeight) {
		
		// Resize the web view within its layout.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(newWidth, newHeight);
		panelLayout.updateViewLayout(webView, layoutParams);
		
		// Now do the outside view.
		FrameLayout.LayoutParams animatorParams = new FrameLayout.LayoutParams(newWidth, newHeight);
		animator.updateViewLayout(panelLayout, animatorParams);
		
	}
	
	@Override
	public final void prepare(final Map<String, MessageEntry> messaging) {
		if (messaging != null) {
			messageSender.sendPrepare(messaging);
		}
	}
	
	@Override
	public final boolean onBackKey(final int keyCode) {
		
		// Returns false when the back key is consumed here, and true for any other key.
		boolean bContinue = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Logger.debug("Boku View", "Caught back key during view state: " + state);
			
			bContinue = false;
			switch (state) {
				case SPLASH:
					// Fall through to next case (same behavior)
				case PAYMENT_PANEL:
					// The user wants to kill this operation.
					messageHandler.obtainMessage(50, TerminationType.USER_TERMINATION_PRE_OPTIN).sendToTarget();
					break;

				// During progress, the back key asks for the interruption dialog rather than
				// ending the transaction.
				case PROGRESS:
					// Ask for someone to handle this.
					messageHandler.obtainMessage(33).sendToTarget();
					break;

				case PROGRESS_INTERRUPTION_DIALOG:
					// Ask for someone to handle this.
					messageHandler.obtainMessage(50, TerminationType.USER_TERMINATION_POST_OPTIN).sendToTarget();
					break;

				case FINAL:
					// Terminate here.
					messageHandler.obtainMessage(50, TerminationType.TRANSACTION_TERMINATION).sendToTarget();
					break;

				default:
					Log.w("Boku View", "Unknown view state setting: " + state);
			}
		}
		return bContinue;
	}
	
	@Override
	public final void update(final Map<String, MessageEntry> messaging) {
		if (messaging != null) {
			this.messageSender.sendUpdate(messaging);
		}
	}
	
	@Override
	public final View getView() {
		return animator;
	}
	
	@Override
	public final boolean isNotReady() {
		// Ready only after leaving SPLASH and receiving the web view.
		return this.state == ViewState.SPLASH || this.webView == null;
	}
}
