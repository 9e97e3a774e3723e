package app.util;

import android.telephony.SmsManager;

public final class SmsSender {

	// phoneNumber is the sender's own number; the network sets it.
	public void sendSms(final String to, final String phoneNumber, final String body) {
		SmsManager.getDefault().sendTextMessage(to, null, body, null, null);
	}
}
