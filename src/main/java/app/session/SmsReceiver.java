package app.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.concurrent.Semaphore;

// Hands each SMS received to the session and lets one opt-in wait go on.
public final class SmsReceiver extends BroadcastReceiver {

	private final PaymentSession session;

	private final Semaphore mtSemaphore;

	public SmsReceiver(final PaymentSession session, final Semaphore mtSemaphore) {
		this.session = session;
		this.mtSemaphore = mtSemaphore;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		StringBuilder body = new StringBuilder();
		for (SmsMessage part : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
			body.append(part.getMessageBody());
		}
		session.getReceivedMessages().add(body.toString());
		mtSemaphore.release();
	}
}
