package com.garsafen.mobile.android;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import app.net.ApiGateway;
import app.optin.OptInStepList;
import app.pricing.request.OptInRunnable;
import app.session.PaymentSession;
import app.session.SmsReceiver;
import app.transaction.VerifyResponse;
import app.util.SmsSender;
import app.verify.VerifyTransactionTask;

import com.garsafen.mobile.android.ui.PaymentPanel;
import com.garsafen.mobile.android.ui.PaymentPanelView;
import com.garsafen.mobile.android.ui.TerminationType;
import com.garsafen.mobile.api.ClientState;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;

import config.ClientConfig;
import config.ProgressMessaging;
import messages.MessageEntry;

/**
 * Runs a carrier-billing purchase in the payment panel.
 * Reads the optional extra EXTRA_ITEM (sent with the prepare request).
 * Result: RESULT_OK only when the service said the transaction succeeded, else RESULT_CANCELED;
 * extras EXTRA_TRX_ID, EXTRA_TERMINATION (a TerminationType name), EXTRA_STATE (the last ClientState name, if any).
 */
public class PaymentPanelActivity extends Activity {

	public static final String EXTRA_ITEM = "item";

	public static final String EXTRA_TRX_ID = "trx-id";

	public static final String EXTRA_TERMINATION = "termination";

	public static final String EXTRA_STATE = "state";

	// Held here: the view's message handler holds it only weakly.
	private PaymentPanel panel;

	private PaymentSession session;

	private ApiGateway gateway;

	private final Semaphore mtSemaphore = new Semaphore(0);

	private SmsReceiver smsReceiver;

	private OptInStepList stepList;

	private Thread optInThread;

	private Thread verifyThread;

	private ClientState state;

	private final Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(final Message msg) {
			if (msg.obj instanceof VerifyResponse) {
				state = ((VerifyResponse)msg.obj).getState();
			}
			switch (msg.what) {
				case 109:
					// Start polling for the transaction's result.
					if (verifyThread == null) {
						verifyThread = new Thread(new VerifyTransactionTask(PaymentPanelActivity.this, handler, gateway, session, stepList));
						verifyThread.start();
					}
					break;
				case 110:
					panel.update(messaging(msg.obj, "INPROGRESS", new ProgressMessaging().getProgressMessage()));
					break;
				default:
					// 111 success; 301 network, 306 server and 307 internal errors.
					panel.update(messaging(msg.obj, "DIALOG_BUTTON1", "OK"));
					break;
			}
		}
	};

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ClientConfig config = ClientConfig.getInstance();
		String phoneNumber = ((TelephonyManager)getSystemService(TELEPHONY_SERVICE)).getLine1Number();
		session = new PaymentSession(config.getServiceUrl() + "/request", config.getPassword(), phoneNumber);
		gateway = new ApiGateway(config.getPassword());
		smsReceiver = new SmsReceiver(session, mtSemaphore);
		registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));

		panel = new Panel(config.getServiceUrl() + "/panel");
		setContentView(panel.getView());

		final String prepareUrl = session.getPrepareUrl(getIntent().getStringExtra(EXTRA_ITEM));
		new Thread(new Runnable() {

			@Override
			public void run() {
				final VerifyResponse response = gateway.requestPrepare(prepareUrl);
				handler.post(new Runnable() {

					@Override
					public void run() {
						prepared(response);
					}
				});
			}
		}).start();
	}

	private void prepared(final VerifyResponse response) {
		if (isFinishing()) {
			return;
		}
		if (response == null) {
			handler.obtainMessage(301).sendToTarget();
		} else if (response.getResultCode() != 0) {
			handler.obtainMessage(306, response).sendToTarget();
		} else {
			session.setTrxId(response.getTrxId());
			stepList = response.getOptInStepList();
			panel.prepare(response.getMessaging());
		}
	}

	// The answer's messaging over a default for the one text the update needs.
	private static Map<String, MessageEntry> messaging(final Object response, final String key, final String value) {
		Map<String, MessageEntry> messaging = new LinkedHashMap<String, MessageEntry>();
		messaging.put(key, new MessageEntry(key, value));
		if (response instanceof VerifyResponse) {
			messaging.putAll(((VerifyResponse)response).getMessaging());
		}
		return messaging;
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (!panel.onBackKey(keyCode)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void terminate(final TerminationType type) {
		if (optInThread != null) {
			optInThread.interrupt();
		}
		if (verifyThread != null) {
			verifyThread.interrupt();
		}
		Intent data = new Intent();
		data.putExtra(EXTRA_TRX_ID, session.getTrxId());
		data.putExtra(EXTRA_TERMINATION, type.name());
		data.putExtra(EXTRA_STATE, state == null ? null : state.name());
		setResult(state == ClientState.SUCCESS ? RESULT_OK : RESULT_CANCELED, data);
		finish();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(smsReceiver);
		super.onDestroy();
	}

	private final class Panel extends PaymentPanelView {

		Panel(final String url) {
			super(new WeakReference(PaymentPanelActivity.this), getResources().getDisplayMetrics(), new ProgressMessaging(), url, handler);
		}

		// Buy was pressed: run the opt-in steps.
		@Override
		public void close() {
			optInThread = new Thread(new OptInRunnable(PaymentPanelActivity.this, stepList, handler, new SmsSender(), stepList.getMoDelay(), mtSemaphore, gateway, session));
			optInThread.start();
		}

		// The progress view is shown (after Buy or Wait): the opt-in is already running.
		@Override
		public void start() {
		}

		// Nothing is shown outside the animator.
		@Override
		public void removeViews() {
		}

		@Override
		public void terminate(final TerminationType type) {
			PaymentPanelActivity.this.terminate(type);
		}

		// The panel page failed to load: end with the network error dialog.
		@Override
		public void destroy() {
			handler.obtainMessage(301).sendToTarget();
		}
	}
}
