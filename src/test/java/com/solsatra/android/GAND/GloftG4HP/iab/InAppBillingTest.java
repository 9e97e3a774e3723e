package com.solsatra.android.GAND.GloftG4HP.iab;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.solsatra.android.GAND.GloftG4HP.GLUtils.Device;
import com.solsatra.android.GAND.GloftG4HP.GLUtils.SUtils;
import com.solsatra.android.GAND.GloftG4HP.GloftG4HP;
import com.solsatra.android.GAND.GloftG4HP.R;
import com.solsatra.android.GAND.GloftG4HP.installer.GameInstaller;
import com.solsatra.glf.GL2JNILib;

import java.io.File;
import java.nio.file.Files;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.billing.BillingServer;
import stubs.engine.EngineCalls;

/** The game's calls into in-app billing, against the billing-server stand-in (which answers every purchase unpaid). */
@RunWith(RobolectricTestRunner.class)
public class InAppBillingTest {
    private static BillingServer server;
    private static String images;
    private ActivityController<GloftG4HP> game;
    private GloftG4HP main;

    @Before
    public void loadShopList() throws Exception {
        if (server == null) {
            server = new BillingServer();
            images = Files.createTempDirectory("iab").toString();
            String base = server.url();
            server.put("/profile", ("<profile name='test' url='" + base + "/billing' country='US' carrier='TestTel' model='TestPhone'>"
                    + "<item id='gold' list='coins' default='http' name='Gold' image='" + base + "/gold.png'>"
                    + "<billing type='http' price='0.99' currency='USD' description='Gold pack'/>"
                    + "<billing type='cc' price='0.99' currency='USD' description='Gold pack' terms='Terms'/></item>"
                    + "<item id='silver' list='coins' default='sms' name='Silver' image='" + base + "/silver.png'>"
                    + "<billing type='sms' price='0.49' currency='USD' description='Silver pack' shortcode='1234' keyword='BUY'/></item>"
                    + "<item id='ruby' list='coins' default='wap' name='Ruby'>"
                    + "<billing type='wap' price='1.99' currency='EUR' description='Ruby pack' url='" + base + "/wap'/></item></profile>").getBytes());
            server.put("/gold.png", new byte[] {1, 2, 3});
            server.put("/silver.png", new byte[] {4, 5});
        }
        GameInstaller.sbStarted = true; // data installed: the installer has started the game
        game = Robolectric.buildActivity(GloftG4HP.class).setup();
        main = game.get();
        SUtils.setPreference("SDFolder", images, "GloftG4HPPrefs");
        InAppBilling.init(main);
        EngineCalls.clear();
        InAppBilling.getData(request(1, null));
        waitFor(() -> EngineCalls.list().stream().filter(c -> c.matches("iab result op=4 item=\\w* list=coins result=0")).findAny().orElse(null));
    }

    @After
    public void closeGame() {
        game.pause().stop().destroy();
    }

    @Test
    public void shopListComesFromTheServerAndAnswersTheCatalogue() throws Exception {
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("/profile?game=G4HP&")));
        assertEquals(3, InAppBilling.getTotalItems());
        assertEquals("ruby", new String(InAppBilling.getItemIdByIdx(2)));
        assertEquals("Silver", new String(InAppBilling.getAttributeByNameIdx("name", 1)));
        assertEquals("imgiabgold.bin", new String(InAppBilling.getAttributeByNameIdx("image", 0)));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(images, "imgiabgold.bin").toPath()));
        Bundle price = request(5, null);
        price.putString("name", "price");
        price.putInt("I", 1);
        assertEquals("0.49", new String(InAppBilling.getData(price).getByteArray("R")));
        Bundle carrier = request(7, null);
        carrier.putString("name", "carrier");
        assertEquals("TestTel", new String(InAppBilling.getData(carrier).getByteArray("R")));
    }

    @Test
    public void carrierHttpBillingIsRefusedAndReportedFailed() {
        choose("gold", R.id.btIabCarrier);
        answer(newAlert(null), DialogInterface.BUTTON_POSITIVE);
        assertResult("gold", "coins", 2);
        assertTrue(requested("b=contentpurchase|gold|gold|"));
    }

    @Test
    public void premiumSmsIsNotSentWhenTheServerRefusesTheRegistration() {
        choose("silver", R.id.btIabCarrier);
        AlertDialog confirm = newAlert(null);
        answer(confirm, DialogInterface.BUTTON_POSITIVE);
        answer(newAlert(confirm), DialogInterface.BUTTON_POSITIVE);
        assertResult("silver", "coins", 2);
        assertTrue(requested("b=registermo|G4HP|"));
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    @Test
    public void wapBillingShowsTheOperatorPageThenValidatesThePurchaseId() {
        choose("ruby", R.id.btIabCarrier);
        InAppBillingActivity activity = startedActivity();
        WebView page = activity.findViewById(R.id.webview);
        String imei = Device.getIMEI();
        assertEquals(server.url() + "/wap?ggi=27883&gliveid=0&contentid=ruby&imei=" + imei + "&verify="
                + InAppBillingActivity.md5("27883_0_ruby_" + imei + "_solsatra"), shadowOf(page).getLastLoadedUrl());
        page.loadUrl(server.url() + "/wap/done?result=successful&id=W42");
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        AlertDialog paid = newAlert(null);
        answer(paid, DialogInterface.BUTTON_POSITIVE);
        assertEquals("W42", GLOFTHelper.getWAPID());
        AlertDialog result = newAlert(paid);
        answer(result, result.getButton(DialogInterface.BUTTON_NEGATIVE) != null ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE);
        assertTrue(EngineCalls.list().stream().anyMatch(c -> c.matches("iab result op=2 item=ruby list=coins result=[12]")));
    }

    @Test
    public void newAccountFormRefusesBadFieldsThenTheCardIsRefusedAndTheBuyCancelled() {
        choose("gold", R.id.btIabCreditCard);
        answer(newAlert(null), DialogInterface.BUTTON_POSITIVE);
        InAppBillingActivity activity = startedActivity();
        activity.findViewById(R.id.bt_ly_create_new_account_buy_now).performClick();
        assertEquals(Color.RED, ((TextView) activity.findViewById(R.id.lblEmail)).getCurrentTextColor());
        fill(activity, "me@mail.example", "secret", "4111111111111111", "13/30", "123");
        activity.findViewById(R.id.bt_ly_create_new_account_buy_now).performClick();
        assertEquals(Color.RED, ((TextView) activity.findViewById(R.id.lblExpiration)).getCurrentTextColor());
        assertTrue(((TextView) activity.findViewById(R.id.lblEmail)).getCurrentTextColor() != Color.RED);
        assertTrue(!requested("b=newuserbill|"));
        fill(activity, "me@mail.example", "secret", "4111111111111111", "12/30", "123");
        activity.findViewById(R.id.bt_ly_create_new_account_buy_now).performClick();
        shown(activity, R.id.bt_ly_cc_transaction_failed_no).performClick();
        assertTrue(requested("b=newuserbill|gold|0.99 USD|gold|me@mail.example|secret|4111111111111111|12/30|123|"));
        Dialog chooser = chooser();
        chooser.cancel();
        ShadowLooper.idleMainLooper();
        assertResult("coins", "coins", 1);
    }

    @Test
    public void loginWithAWrongPasswordThenForgottenPassword() {
        InAppBilling.getData(request(2, "gold"));
        chooser().dismiss();
        GL2JNILib.launchGLIAB();
        InAppBillingActivity activity = startedActivity();
        activity.findViewById(R.id.bt_ly_create_new_account_login).performClick();
        shown(activity, R.id.bt_ly_login_buy_now);
        fill(activity, "me@mail.example", "wrong", null, null, null);
        activity.findViewById(R.id.bt_ly_login_buy_now).performClick();
        shown(activity, R.id.bt_ly_login_wrong_email_password_forgot_password).performClick();
        assertTrue(requested("b=login|me@mail.example|wrong|"));
        shown(activity, R.id.bt_ly_forgot_password_ok).performClick();
        shown(activity, R.id.bt_ly_cc_transaction_failed_yes);
        assertTrue(requested("b=forgotpw|me@mail.example|"));
    }

    @Test
    public void savedAccountWithAnExpiredCardPaysOnceWithANewCard() {
        main.getSharedPreferences("GloftG4HPBilling", 0).edit().putString("email", "me@mail.example").putString("password", "pw").commit();
        choose("gold", R.id.btIabCreditCard);
        answer(newAlert(null), DialogInterface.BUTTON_POSITIVE);
        InAppBillingActivity activity = startedActivity();
        shown(activity, R.id.bt_ly_credit_card_expired_buy_now);
        assertTrue(requested("b=userbill|gold|0.99 USD|gold|me@mail.example|pw|"));
        fill(activity, "me@mail.example", null, "4111111111111111", "12/30", "123");
        activity.findViewById(R.id.bt_ly_credit_card_expired_buy_now).performClick();
        shown(activity, R.id.bt_ly_cc_transaction_failed_no);
        assertTrue(requested("b=singlebill|gold|0.99 USD|gold|me@mail.example|4111111111111111|12/30|123|"));
    }

    @Test
    public void cancellingTheChooserOrTheWapPageReportsCancelled() {
        choose("ruby", R.id.btIabCarrier);
        startedActivity().findViewById(R.id.bt_ly_wap_billing_exit).performClick();
        assertResult("coins", "coins", 1);
        EngineCalls.clear();
        InAppBilling.getData(request(2, "gold"));
        chooser().cancel();
        ShadowLooper.idleMainLooper();
        assertResult("gold", "gold", 1);
    }

    @Test
    public void pendingDialogReportsPendingAndAnUnknownItemCannotBeBought() {
        InAppBilling.getData(request(3, "gold"));
        answer(newAlert(null), DialogInterface.BUTTON_POSITIVE);
        assertTrue(EngineCalls.list().contains("iab result op=2 item=gold list=coins result=3"));
        InAppBilling.getData(request(2, "lead"));
        answer(newAlert(null), DialogInterface.BUTTON_POSITIVE);
        assertResult("lead", "coins", 1);
    }

    private static Bundle request(int op, String item) {
        Bundle b = new Bundle();
        b.putInt("O", op);
        b.putString("list", "coins");
        b.putString("item", item);
        return b;
    }

    private static <T> T waitFor(Supplier<T> condition) {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            T value = condition.get();
            if (value != null)
                return value;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
            }
        }
        throw new AssertionError("timed out");
    }

    /** Starts buying item through the game's call and presses a button of the payment chooser. */
    private void choose(String item, int button) {
        InAppBilling.getData(request(2, item));
        chooser()
                .findViewById(button).performClick();
    }

    private static Dialog chooser() {
        return waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomizeDialog && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog() : null);
    }

    private static AlertDialog newAlert(AlertDialog previous) {
        return waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d != previous && d.isShowing() ? d : null;
        });
    }

    private static void answer(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private InAppBillingActivity startedActivity() {
        return Robolectric.buildActivity(InAppBillingActivity.class, waitFor(() -> shadowOf(main).getNextStartedActivity())).setup().get();
    }

    private static android.view.View shown(InAppBillingActivity activity, int id) {
        return waitFor(() -> activity.findViewById(id));
    }

    private static void fill(InAppBillingActivity activity, String... values) {
        int[] ids = {R.id.etEmail, R.id.etPassword, R.id.etCardNumber, R.id.etCardExpiry, R.id.etCardCode};
        for (int i = 0; i < ids.length; i++)
            if (values[i] != null)
                ((EditText) activity.findViewById(ids[i])).setText(values[i]);
    }

    private static boolean requested(String start) {
        return server.requests().stream().anyMatch(r -> r.startsWith("/billing?" + start));
    }

    private static void assertResult(String item, String list, int result) {
        assertTrue(EngineCalls.list().toString(), EngineCalls.list().contains("iab result op=2 item=" + item + " list=" + list + " result=" + result));
    }
}
