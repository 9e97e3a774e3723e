package com.garsafen.mobile.android.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

import logging.Logger;
import progress.ProgressViewFactory;

/**
 * Runs every panel view change on the main looper. Any exception while handling a message is
 * reported as code 307 to the error handler.
 */
final class ViewMessageHandler extends Handler {
	
	private WeakReference viewRef;
	
	private Handler errorHandler;
	
	public ViewMessageHandler(final Looper looper, final WeakReference viewRef, final Handler errorHandler) {
		super(looper);
		this.viewRef = viewRef;
		this.errorHandler = errorHandler;
		
	}
	
	@Override
	public final void handleMessage(final Message msg) {
		try {
			if (viewRef == null) {
				Logger.debug("Boku View", "View Handler Reference Null");
				return;
			}
	
			// The view is held weakly; once it is collected, messages are dropped.
			PaymentPanelView view = (PaymentPanelView)(viewRef.get());
			if (view == null) {
				Logger.debug("Boku View", "View Handler Null");
				return;
			}
	
			switch (msg.what) {
			
				// Codes 1, 2, 4 and 5 each add one step and are not told apart. Any four of them,
				// repeats included, post code 6, and every later one posts it again.
				case 1:
					// Process the panel that is now available.
					Logger.debug("Boku View", "Panel view created.");
					view.panelLayout = (LinearLayout)(msg.obj);
					view.loadCount++;
					if (view.loadCount > 3) {
						obtainMessage(6).sendToTarget();
					}
					break;
		
				case 2:
					// Process the web view now available.
					Logger.debug("Boku View", "Panel web view created.");
					view.webView = (WebView)(msg.obj);
					view.loadCount++;
					if (view.loadCount > 3) {
						obtainMessage(6).sendToTarget();
					}
					break;
					
				case 4:
					// Process the web view content loading complete.
					Logger.debug("Boku View", "Panel content loading complete.");
					view.loadCount++;
					if (view.loadCount > 3) {
						obtainMessage(6).sendToTarget();
					}
					break;
					
				case 8:
					// Process the web view content loading failure.
					Logger.debug("Boku View", "Panel content loading failure.");
					view.destroy();
					break;
					
				case 5:
					//Setup the initialization url for after the panel is ready to load.
					view.initUrl = "javascript: handleMessaging(" + msg.obj + ");";
					Logger.debug("Boku View", "Setting panel initialization url: " + view.initUrl);
					view.loadCount++;
					if (view.loadCount > 3) {
						obtainMessage(6).sendToTarget();
					}
					break;
					
				case 6:
					// Both of the views are ready to be accessed. 
					Logger.debug("Boku View", "Payment panel ready.");
					// Skipped once a final message has already been applied.
					if (view.state != ViewState.FINAL) {
						// Initial messaging is injected before the buy button is enabled.
						view.webView.loadUrl(view.initUrl);
						view.webView.loadUrl("javascript: setBuyButtonEnabled(true);");
						Message panelDelayMessage = obtainMessage(7);
						// The panel is shown one second later, through code 7.
						sendMessageDelayed(panelDelayMessage, 1000);
					}
					break;
					
				case 7:
					// This message applies a small delay and then shows the panel.
					view.state = ViewState.PAYMENT_PANEL;
					// Code 31 swaps the panel into the animator with these layout params.
					obtainMessage(31, view.screenConfig.getLayoutParams(ViewState.PAYMENT_PANEL)).sendToTarget();
					break;
					
				case 21:
					// The user pressed buy. We should kick off the progress and monitoring.
					Logger.debug("Boku View", "User pressed Buy.");
					view.close();
					obtainMessage(32).sendToTarget();
					break;
					
				case 22:
					// The user selected to continue waiting for the backend transaction to complete.
					Logger.debug("Boku View", "User pressed Wait.");
					obtainMessage(32).sendToTarget();
					break;
					
				case 31:
					// Change back to the Boku panel view.
					Logger.debug("Boku View", "View change - Boku Panel");
					view.removeViews();
					view.animator.removeAllViews();
					ViewGroup.LayoutParams panelParams = (ViewGroup.LayoutParams)(msg.obj);
					// Null params add the panel with its own layout params.
					if (panelParams != null) {
						view.animator.addView(view.panelLayout, panelParams);
					}
					else {
						view.animator.addView(view.panelLayout);
					}
					// Send a resize request.
					Message resizeCommand = obtainMessage(44);
					resizeCommand.sendToTarget();
					break;
				
				case 32:
					// Change to the progress view. Called after a user clicks Buy, or after
					// the user clicks Wait if a progress interruption occurs.
					Logger.debug("Boku View", "View change - Progress");
					view.state = ViewState.PROGRESS;
					Context context = (Context)view.contextRef.get();
					// Without a context, progressView keeps its previous value.
					if (context != null) {
						view.progressView = ProgressViewFactory.create(context, view.progressMessage, view.screenConfig);
					}
					
					view.removeViews();
					view.animator.removeAllViews();
					view.start();
					view.animator.addView(view.progressView.getView());
					
					// Set the panel messaging type.
					String messagingType = "javascript: setMessagingType(\"" + MessageType.TwoButtonDialog + "\");";
					view.webView.loadUrl(messagingType);
					
					break;
					
				case 33:
					// Change to the dialog view for selecting freeze or cancel.
					Logger.debug("Boku View", "View change - Panel dialog");
					String dialogType = "javascript: setMessagingType(\"" + MessageType.TwoButtonDialog + "\");";
					view.webView.loadUrl(dialogType);
					
					// In this state the back key ends the transaction post-optin, and code 41
					// leaves the panel alone.
					view.state = ViewState.PROGRESS_INTERRUPTION_DIALOG;
					obtainMessage(31, view.screenConfig.getLayoutParams(ViewState.PROGRESS_INTERRUPTION_DIALOG)).sendToTarget();
					break;
					
				case 34:
					Logger.debug("Boku View", "View change - Native Dialog");
					
					// Remove the current views and add the dialog.
					view.removeViews();
					view.animator.removeAllViews();
					((AlertDialog)msg.obj).show();
					
					break;
					
				case 41:
					// Get the JSON and use it to update the panel messaging.
					Logger.debug("Boku View", "Apply Boku panel messaging.");
					// Only the first final message is applied, because state becomes FINAL here.
					if (view.state != ViewState.FINAL) {
						ViewState oldState = view.state;
						view.state = ViewState.FINAL;
						String json = (String)msg.obj;
						Logger.debug("Boku View", "Applying panel messaging via JSON: " + json);
						view.webView.loadUrl("javascript: handleMessaging(" + json + ");");
						
						// If it is a progress interruption, leave the panel alone. The message is
						// shown in the dropped down top layer in the form of a dialog. Otherwise,
						// display the Boku panel.
						if (oldState != ViewState.PROGRESS_INTERRUPTION_DIALOG) {
							//display panel
							obtainMessage(31, view.screenConfig.getLayoutParams(ViewState.FINAL)).sendToTarget();
						}
					}
					break;
					
				case 43:
					// Handle the dialog.
					Logger.debug("Boku View", "Apply native dialog messaging.");
					// Codes 41 and 43 share FINAL, so only one of the JSON panel or the native
					// dialog is shown.
					if (view.state != ViewState.FINAL) {
						view.state = ViewState.FINAL;
						
						// Cancel the panel building task.
						view.panelTask.cancel(true);
		
						DialogMessage dialogMessage = (DialogMessage)msg.obj;
		
						Context dialogContext = (Context)view.contextRef.get();
						if (dialogContext != null) {
							AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
							builder.setTitle(dialogMessage.getHeader());
							builder.setIcon(android.R.drawable.ic_dialog_alert);
							builder.setMessage(dialogMessage.getBody());
							builder.setCancelable(false);
							builder.setPositiveButton(dialogMessage.getButtonText(), new DialogInterface.OnClickListener() {
						
								@Override
								public void onClick(final DialogInterface dialog, final int which) {
									// The dialog's only button ends the transaction.
									obtainMessage(50, TerminationType.TRANSACTION_TERMINATION).sendToTarget();
								}
								
							});
							obtainMessage(34, builder.create()).sendToTarget();
						}
						else {
							// Without a context no dialog can be built, so the transaction ends at
							// once.
							obtainMessage(50, TerminationType.TRANSACTION_TERMINATION).sendToTarget();
						}
					}
					break;
				
				case 42:
					//Update the progress strings and progress.
					Logger.debug("Boku View", "Apply progress messaging.");
					String progressUpdate = (String)msg.obj;
					if (view.progressView != null) {
						view.progressView.setMessage(progressUpdate);
					}
					// Stored even without a progress view, so a view created later by code 32
					// starts with the latest text.
					view.progressMessage = progressUpdate;
					
					break;
					
				case 44:
					// Process a request from the interior of the panel to 
					// trigger the resize.
					view.webView.loadUrl("javascript: handleResizeRequest();");
					break;
					
				case 45:
					// Adjust the payment panel layout.
					PanelSize sizes = (PanelSize)msg.obj;
					Logger.debug("Boku View", "Executing panel resize to: " + sizes.getWidth() + "x" + sizes.getHeight());
					view.resizePanel(sizes.getWidth(), sizes.getHeight());
					break;
					
				case 50:
					Logger.debug("Boku View", "ViewChange - Finish");
					// Cancel the panel task and clear all pending messages.
					view.panelTask.cancel(true);
					removeMessages(1);
					removeMessages(2);
					removeMessages(4);
					removeMessages(5);
					removeMessages(6);
					removeMessages(7);
					removeMessages(8);
					removeMessages(21);
					removeMessages(22);
					removeMessages(31);
					removeMessages(32);
					removeMessages(33);
					removeMessages(34);
					removeMessages(41);
					removeMessages(42);
					removeMessages(43);
					removeMessages(44);
					removeMessages(45);
					removeMessages(50);
					
					// Remove views.
					view.removeViews();
					view.animator.removeAllViews();
					// The web view is null when termination comes before code 2.
					if (view.webView != null) {
						view.webView.destroy();
					}
					// Called last, after the views are removed and the web view destroyed.
					view.terminate((TerminationType)msg.obj);
					break;
					
				default:
					Log.w("Boku View", "Unknown AnimatorHandler message: " + msg.what);
					break;
			}
		}
		catch (Exception exception) {
			Log.d("Boku View", "Uncaught Throwable", exception);
			errorHandler.obtainMessage(307).sendToTarget();
		}
	}

}
