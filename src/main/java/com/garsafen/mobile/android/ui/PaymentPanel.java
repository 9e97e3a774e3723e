/*
 * Lifecycle contract for the payment panel; MessageSender calls isNotReady to choose between
 * native dialogs and JSON updates pushed into the panel.
 */
package com.garsafen.mobile.android.ui;

import java.util.Map;

import messages.MessageEntry;

public interface PaymentPanel {
	
	void start();
	
	void close();
	
	void terminate(TerminationType type);
	
	boolean isNotReady();
	
	void prepare(Map<String, MessageEntry> messaging);

	boolean onBackKey(int keyCode);
	
	void removeViews();

	void update(Map<String, MessageEntry> messaging);
	
	android.view.View getView();
	
	void destroy();
	

}
