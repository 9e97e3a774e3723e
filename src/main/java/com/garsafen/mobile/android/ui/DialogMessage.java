/*
 * Holds the header, body and button label for a native alert dialog, read once from a messaging
 * map under DIALOG_HEADER, DIALOG_BODY and DIALOG_BUTTON1. MessageSender builds it when the panel
 * is not ready, and ViewMessageHandler reads it through the getters to fill the dialog.
 */
package com.garsafen.mobile.android.ui;

import java.util.Map;

import messages.MessageEntry;

public final class DialogMessage {
	
    // Dialog components
    private String header;
    private String body;
    private String buttonText;

    public DialogMessage(final Map<String, MessageEntry> messaging) {
    	MessageEntry headerObject = (messaging.get("DIALOG_HEADER"));
    	this.header = "Error";
    	if (headerObject != null) {
    		this.header = headerObject.getValue();
    	}
    	MessageEntry bodyObject = (messaging.get("DIALOG_BODY"));
    	this.body = "An unknown error occurred. Try again later.";
    	if (bodyObject != null) {
    		this.body = bodyObject.getValue();
    	}
    	MessageEntry buttonObject = (messaging.get("DIALOG_BUTTON1"));
    	// Unlike the header and body, the button has no readable default, so a missing
    	// DIALOG_BUTTON1 leaves its label empty.
    	this.buttonText = "";
    	if (buttonObject != null) {
    		this.buttonText = buttonObject.getValue();
    	}
    }

    public final String getHeader() {
    	return this.header;
    }
    
    public final String getBody() {
    	return this.body;
    }
    
    public final String getButtonText() {
    	return this.buttonText;
    }

}
