package com.garsafen.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.garsafen.mobile.android.PanelPage.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.provider.Telephony;

import com.garsafen.mobile.android.ui.ButtonType;
import com.solsatra.android.GAND.GloftG4HP.GloftG4HP;
import com.solsatra.glf.GL2JNIActivity;
import com.solsatra.glf.GL2JNILib;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import config.ClientConfig;
import stubs.panel.BillingStandIn;

@RunWith(RobolectricTestRunner.class)
public class PaymentPanelActivityTest {

	private BillingStandIn standIn;
	private PaymentPanelActivity activity;
	private PanelPage panel;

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
		panel.press(ButtonType.BUY);
		waitFor(() -> panel.lastUrl().contains("OneButtonDialog") && panel.lastUrl().contains("Not paid"));
		assertEquals("[trx-1]", standIn.optedIn().toString());
		panel.press(ButtonType.OK);
		assertResult(Activity.RESULT_CANCELED, "TRANSACTION_TERMINATION", "FAILED");
		assertEquals("trx-1", shadowOf(activity).getResultIntent().getStringExtra(PaymentPanelActivity.EXTRA_TRX_ID));
	}

	@Test
	public void backOrCancelBeforeOptInIsTheUsersTermination() throws Exception {
		launch();
		panel = new PanelPage(activity);
		panel.back();
		assertResult(Activity.RESULT_CANCELED, "USER_TERMINATION_PRE_OPTIN", null);
		openPanel();
		panel.press(ButtonType.CANCEL);
		assertResult(Activity.RESULT_CANCELED, "USER_TERMINATION_PRE_OPTIN", null);
	}

	@Test
	public void backAfterOptInAsksToWaitOrLeave() throws Exception {
		standIn.setPending(true);
		openPanel();
		panel.press(ButtonType.BUY);
		waitFor(() -> !panel.showsPage() && panel.shownText().equals("Waiting for your carrier"));
		panel.back();
		waitFor(panel::showsPage);
		panel.press(ButtonType.WAIT);
		waitFor(() -> !panel.showsPage() && panel.shownText().equals("Waiting for your carrier"));
		panel.back();
		waitFor(panel::showsPage);
		panel.press(ButtonType.BACK);
		assertResult(Activity.RESULT_CANCELED, "USER_TERMINATION_POST_OPTIN", "INPROGRESS");
	}

	@Test
	public void pinSmsIsSentBackInTheOptIn() throws Exception {
		standIn.requirePin("Your PIN is \\d+");
		openPanel();
		panel.press(ButtonType.BUY);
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
		panel = new PanelPage(activity);
		assertTrue(panel.lastUrl().startsWith(standIn.url() + "/panel?width="));
		assertTrue(panel.lastUrl().contains("&locale=" + Locale.getDefault() + "&"));
		assertEquals("Loading...", panel.shownText());
		panel.load();
		assertEquals(100 * activity.getResources().getDisplayMetrics().density, panel.webView.getLayoutParams().height, 1);
	}

	private void assertResult(int code, String termination, String state) throws Exception {
		Instrumentation.ActivityResult result = panel.result();
		Intent data = result.getResultData();
		assertEquals(code, result.getResultCode());
		assertEquals(termination, data.getStringExtra(PaymentPanelActivity.EXTRA_TERMINATION));
		assertEquals(state, data.getStringExtra(PaymentPanelActivity.EXTRA_STATE));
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
