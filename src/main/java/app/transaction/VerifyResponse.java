package app.transaction;

import app.optin.OptInStepList;
import app.response.ResponseBase;

import com.garsafen.mobile.api.ClientState;

import java.util.LinkedHashMap;
import java.util.Map;

import messages.MessageEntry;

// Answer about a transaction: its state and messaging; the prepare answer also carries its id and opt-in steps.
public final class VerifyResponse extends ResponseBase {

	ClientState state;

	Integer retryDelay;

	String trxId;

	OptInStepList optInStepList;

	final Map<String, MessageEntry> messaging = new LinkedHashMap<String, MessageEntry>();

	public ClientState getState() {
		return state;
	}

	// Milliseconds until the next verify request, or null.
	public Integer getRetryDelay() {
		return retryDelay;
	}

	public String getTrxId() {
		return trxId;
	}

	public OptInStepList getOptInStepList() {
		return optInStepList;
	}

	public Map<String, MessageEntry> getMessaging() {
		return messaging;
	}
}
