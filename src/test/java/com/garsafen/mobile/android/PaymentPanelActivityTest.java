package com.garsafen.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.garsafen.mobile.android.ui.ButtonType;
import com.garsafen.mobile.android.ui.PanelResizer;
import com.garsafen.mobile.android.ui.PaymentPanelView;
import com.solsatra.android.GAND.GloftG4HP.GloftG4HP;
import com.solsatra.glf.GL2JNIActivity;
import com.solsatra.glf.GL2JNILib;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import config.ClientConfig;
import stubs.panel.BillingStandIn;

@RunWith(RobolectricTestRunner.class)
public class PaymentPanelActivityTest {

	private BillingStandIn standIn;
	private PaymentPanelActivity activity;
	private WebView webView;
	private WebViewClient page;

	@Before
	public void setUp() throws Exception {
		standIn = new BillingStandIn();
		ClientConfig.getInstance().setServiceUrl(standIn.url());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	@After
	public void tearDown() {
		standIn.stop();
	}

	@Test
	public void buyRunsOptInAndPollingToTheUnpaidDialogAndResult() throws Exception {
		openPanel();
		press(ButtonType.BUY);
		waitFor(() -> lastUrl().contains("OneButtonDialog") && lastUrl().contains("Not paid"));
		assertEquals("[trx-1]", standIn.optedIn().toString());
		press(ButtonType.OK);
		assertResult(Activity.RESULT_CANCELED, "TRANSACTION_TERMINATION", "FAILED");
		assertEquals("trx-1", shadowOf(activity).getResultIntent().getStringExtra(PaymentPanelActivity.EXTRA_TRX_ID));
	}

	@Test
	public void backOrCancelBeforeOptInIsTheUsersTermination() throws Exception {
		launch();
		back();
		assertResult(Activity.RESULT_CANCELED, "USER_TERMINATION_PRE_OPTIN", null);
		openPanel();
		press(ButtonType.CANCEL);
		assertResult(Activity.RESULT_CANCELED, "USER_TERMINATION_PRE_OPTIN", null);
	}

	@Test
	public void backAfterOptInAsksToWaitOrLeave() throws Exception {
		standIn.setPending(true);
		openPanel();
		press(ButtonType.BUY);
		waitFor(() -> !shown(webView) && shownText().equals("Waiting for your carrier"));
		back();
		waitFor(() -> shown(webView));
		press(ButtonType.WAIT);
		waitFor(() -> !shown(webView) && shownText().equals("Waiting for your carrier"));
		back();
		waitFor(() -> shown(webView));
		press(ButtonType.BACK);
		assertResult(Activity.RESULT_CANCELED, "USER_TERMINATION_POST_OPTIN", "INPROGRESS");
	}

	@Test
	public void pinSmsIsSentBackInTheOptIn() throws Exception {
		standIn.requirePin("Your PIN is \\d+");
		openPanel();
		press(ButtonType.BUY);
		Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
		sms.putExtra("pdus", new Object[] {deliverPdu("Your PIN is 4321")});
		sms.putExtra("format", "3gpp");
		RuntimeEnvironment.getApplication().sendBroadcast(sms);
		waitFor(() -> "Your PIN is 4321".equals(standIn.pin("trx-1")));
	}

	// The game asks for the panel.
	private void launch() {
		GL2JNIActivity.instance = Robolectric.buildActivity(GloftG4HP.class).get();
		GL2JNILib.launchBOKU();
		Intent intent = shadowOf(GL2JNIActivity.instance).getNextStartedActivity();
		activity = Robolectric.buildActivity(PaymentPanelActivity.class, intent).setup().get();
	}

	// Plays the page: loaded, then asked for its size; the panel replaces the splash.
	private void openPanel() throws Exception {
		launch();
		PaymentPanelView panel = (PaymentPanelView)field(activity, PaymentPanelActivity.class, "panel");
		waitFor(() -> field(panel, PaymentPanelView.class, "webView") != null);
		webView = (WebView)field(panel, PaymentPanelView.class, "webView");
		page = shadowOf(webView).getWebViewClient();
		assertTrue(lastUrl().startsWith(standIn.url() + "/panel?width="));
		assertTrue(lastUrl().contains("&locale=" + Locale.getDefault() + "&"));
		assertEquals("Loading...", shownText());
		page.onPageFinished(webView, lastUrl());
		waitFor(() -> lastUrl().equals("javascript: handleResizeRequest();"));
		assertTrue(shown(webView));
		((PanelResizer)shadowOf(webView).getJavascriptInterface("resizer")).resize(200, 100);
		ShadowLooper.idleMainLooper();
		assertEquals(100 * activity.getResources().getDisplayMetrics().density, webView.getLayoutParams().height, 1);
	}

	private void press(ButtonType button) {
		assertTrue(page.shouldOverrideUrlLoading(webView, "http://panel/" + button.getToken()));
	}

	private void back() {
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}

	private ViewGroup shownView() {
		ViewGroup animator = (ViewGroup)((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(1, animator.getChildCount());
		return (ViewGroup)animator.getChildAt(0);
	}

	private boolean shown(View view) {
		return shownView() == view.getParent();
	}

	// The text of the progress view shown.
	private String shownText() {
		return ((TextView)shownView().getChildAt(1)).getText().toString();
	}

	private String lastUrl() {
		return shadowOf(webView).getLastLoadedUrl();
	}

	private void assertResult(int code, String termination, String state) throws Exception {
		waitFor(activity::isFinishing);
		Intent data = shadowOf(activity).getResultIntent();
		assertEquals(code, shadowOf(activity).getResultCode());
		assertEquals(termination, data.getStringExtra(PaymentPanelActivity.EXTRA_TERMINATION));
		assertEquals(state, data.getStringExtra(PaymentPanelActivity.EXTRA_STATE));
	}

	private static Object field(Object owner, Class<?> type, String name) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException exception) {
			throw new AssertionError(exception);
		}
	}

	// Runs the main looper one message at a time (moving its clock to delayed ones) until done, for at most 10 s.
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			if (!main.isIdle()) {
				main.runOneTask();
			} else {
				Thread.sleep(5);
				if (main.isIdle()) {
					main.runToNextTask();
				}
			}
		}
		assertTrue(done.getAsBoolean());
	}

	// An SMS-DELIVER PDU from 1234 with a UCS-2 body.
	private static byte[] deliverPdu(String text) {
		byte[] body = text.getBytes(java.nio.charset.StandardCharsets.UTF_16BE);
		byte[] head = {0, 4, 4, (byte)0x81, 0x21, 0x43, 0, 8, 0x42, 0x10, 0x10, 0, 0, 0, 0, (byte)body.length};
		byte[] pdu = java.util.Arrays.copyOf(head, head.length + body.length);
		System.arraycopy(body, 0, pdu, head.length, body.length);
		return pdu;
	}
}
