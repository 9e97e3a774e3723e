package com.garsafen.mobile.android.ui;

import android.net.UrlQuerySanitizer;
import android.os.Handler;

import java.util.Collection;
import java.util.Map;

import org.json.JSONObject;

import logging.Logger;
import messages.MessageEntry;

/**
 * Turns messaging maps into handler messages. Code 5 carries initialization JSON, 42 progress
 * text, 41 panel JSON and 43 a native dialog.
 */
public final class MessageSender {
	
	private PaymentPanel viewPanel;
	
	private Handler handler;
	
	private UrlQuerySanitizer.IllegalCharacterValueSanitizer sanitizer;
	
	public MessageSender(final PaymentPanel viewPanel, final Handler handler, final UrlQuerySanitizer.IllegalCharacterValueSanitizer sanitizer) {
		this.viewPanel = viewPanel;
		this.handler = handler;
		this.sanitizer = sanitizer;
	}
	
	/**
	 * Returns "{}" if building the JSON throws, so a failure still yields an empty object string.
	 */
	private String toJson(Collection<MessageEntry> collection, MessageType type) {
		
		String messaging = "{}";
		try {
			// Specify type flag.
			JSONObject object = new JSONObject();
			object.put("type", type.toString());

			// Add in update messaging.
			JSONObject updates = new JSONObject();
			for (MessageEntry elem : collection) {
				// Only the values pass through the sanitizer; the keys are used unchanged.
				updates.put(elem.getKey(), sanitizer.sanitize(elem.getValue()));
			}
			object.put("updates", updates);

			messaging = object.toString();
		}
		catch (Exception exception) {
			Logger.debug("Boku Client Messaging", "Exception converting client messaging to JSON: " + exception);
		}
		
		return messaging;
		
	}
	
	public final void sendPrepare(final Map<String, MessageEntry> messaging) {
		
		// Send all the details needed.
		String json = toJson(messaging.values(), MessageType.PanelInitialization);
		Logger.debug("Boku Client Messaging", "Handling prepare messaging: " + json);
		handler.obtainMessage(5, json).sendToTarget();
		MessageEntry sendingOrder = messaging.get("SENDING_ORDER");
		// A missing SENDING_ORDER entry still sends code 42, with empty progress text.
		String order = "";
		if (sendingOrder != null) {
			order = sendingOrder.getValue();
		}
		handler.obtainMessage(42, order).sendToTarget();
		
	}
	
	public final void sendUpdate(final Map<String, MessageEntry> messaging) {
		
		// Create the messages needed for this update.
		// Send the details needed.
		MessageType messageType;
		// INPROGRESS wins over DIALOG_BUTTON2. Anything else becomes a one-button dialog.
		if (messaging.containsKey("INPROGRESS")) {
			messageType = MessageType.Progress;
		}
		else if (messaging.containsKey("DIALOG_BUTTON2")) {
			messageType = MessageType.TwoButtonDialog;
		}
		else {
			messageType = MessageType.OneButtonDialog;
		}
		Logger.debug("Boku Client Messaging", "Handling messaging update of type: " + messageType);
		
		// Process based on type.
		if (messageType == MessageType.Progress) {
			// No matter what, apply the progress here.
			String order = messaging.get("INPROGRESS").getValue();
			handler.obtainMessage(42, order).sendToTarget();
		}
		else if (viewPanel.isNotReady()) {
			// The panel is not ready, so display dialogs natively
			// since the webview may not be usable.
			DialogMessage dialogMessage = new DialogMessage(messaging);
			handler.obtainMessage(43, dialogMessage).sendToTarget();
		}
		else {
			// Push out to the panel as JSON.
			String json = toJson(messaging.values(), messageType);
			handler.obtainMessage(41, json).sendToTarget();
		}
		
		
	}

}
