package app.session;

import app.util.UrlBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

// One carrier-billing transaction: its id, the SMS received during it and how its requests are signed.
public final class PaymentSession {

	private final CopyOnWriteArrayList<String> receivedMessages = new CopyOnWriteArrayList<String>();

	private final String requestUrl;

	private final String signingKey;

	private final String phoneNumber;

	private String trxId;

	private String pinText;

	public PaymentSession(final String requestUrl, final String signingKey, final String phoneNumber) {
		this.requestUrl = requestUrl;
		this.signingKey = signingKey;
		this.phoneNumber = phoneNumber;
	}

	public CopyOnWriteArrayList<String> getReceivedMessages() {
		return receivedMessages;
	}

	public String getPinText() {
		return pinText;
	}

	public void setPinText(final String pinText) {
		this.pinText = pinText;
	}

	public String getSigningKey() {
		return signingKey;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getTrxId() {
		return trxId;
	}

	public void setTrxId(final String trxId) {
		this.trxId = trxId;
	}

	public String getPrepareUrl(final String item) {
		return buildUrl("prepare", "item", item);
	}

	// Signed anew on each call.
	public String getVerifyUrl() {
		return buildUrl("verify-trx-id", "trx-id", trxId);
	}

	private String buildUrl(final String action, final String name, final String value) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", action);
		if (value != null) {
			params.put(name, value);
		}
		return UrlBuilder.buildSignedUrl(requestUrl, params, signingKey);
	}
}
