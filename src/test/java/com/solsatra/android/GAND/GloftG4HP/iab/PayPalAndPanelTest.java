package com.solsatra.android.GAND.GloftG4HP.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsafen.mobile.android.PanelPage;
import com.garsafen.mobile.android.PaymentPanelActivity;
import com.garsafen.mobile.android.ui.ButtonType;
import com.paypal.android.MEP.PayPal;
import com.paypal.android.MEP.PayPalActivity;
import com.solsatra.android.GAND.GloftG4HP.GloftG4HP;
import com.solsatra.android.GAND.GloftG4HP.R;
import com.solsatra.android.GAND.GloftG4HP.installer.GameInstaller;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import config.ClientConfig;
import stubs.billing.BillingServer;
import stubs.engine.EngineCalls;
import stubs.panel.BillingStandIn;

/** Buying with PayPal and through the carrier payment panel, from the shop's chooser, against the unpaid stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PayPalAndPanelTest {
    private static BillingServer server;
    private ActivityController<GloftG4HP> game;
    private GloftG4HP main;
    private BillingStandIn panelService;
    private BokuIABActivity boku;
    private Intent panelIntent;

    @Before
    public void loadShopList() throws Exception {
        if (server == null) {
            server = new BillingServer();
            server.put("/profile", ("<profile name='test' url='" + server.url() + "/billing' country='US' carrier='TestTel' model='TestPhone'>"
                    + "<item id='gems' list='shop' default='paypal' name='Gems'>"
                    + "<billing type='paypal' price='1.99' itemprice='1.99' currency='USD' description='Gem pack' appid='APP-1'/></item>"
                    + "<item id='coal' list='shop' default='paypal' name='Coal'>"
                    + "<billing type='paypal' price='0.10' itemprice='0.10' currency='USD' description='Coal sack'/></item>"
                    + "<item id='ore' list='shop' default='boku' name='Ore'>"
                    + "<billing type='boku' price='0.99' currency='USD' description='Ore pack'/></item></profile>").getBytes());
        }
        GameInstaller.sbStarted = true; // data installed: the installer has started the game
        game = Robolectric.buildActivity(GloftG4HP.class).setup();
        main = game.get();
        InAppBilling.init(main);
        InAppBilling.clear();
        BokuIABActivity.polling = false;
        Field payPal = PayPal.class.getDeclaredField("instance"); // the PayPal library as at the game's start: not set up
        payPal.setAccessible(true);
        payPal.set(null, null);
        loadShop();
    }

    @After
    public void closeGame() {
        game.pause().stop().destroy();
        if (panelService != null)
            panelService.stop();
    }

    @Test
    public void payPalCheckoutIsCancelledAndReportedToTheGame() {
        Activity screen = payPalCheckout("gems");
        assertEquals("Gem pack", ((TextView) screen.findViewById(R.id.txtVItemInfo)).getText().toString());
        assertResult("gems", 1);
    }

    @Test
    public void payPalLibraryWithoutAppIdShowsItsErrorAndReportsFailed() {
        choose("coal", R.id.btIabPayPal);
        Robolectric.buildActivity(PayPalIABActivity.class, waitFor(() -> shadowOf(main).getNextStartedActivity())).setup();
        Dialog error = waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
        assertEquals(main.getString(R.string.PPL_ERROR), ((TextView) error.findViewById(R.id.textView1)).getText().toString());
        error.findViewById(R.id.OkButton).performClick();
        assertResult("coal", 2);
    }

    @Test
    public void paidPayPalCheckoutIsReportedThenConfirmedWithTheServer() throws Exception {
        PayPalActivity.payKey = "PK-7";
        try {
            payPalCheckout("gems");
        } finally {
            PayPalActivity.payKey = null;
        }
        assertResult("gems", 0);
        waitFor(() -> requested("b=purchasestatus|paypal|gems|", "|PK-7") ? true : null);
        endPolling();
    }

    @Test
    public void panelPurchaseLeftBeforeOptInIsCancelledAndUnpaidIsFailedNeitherKeptPending() throws Exception {
        PanelPage panel = openPanel("ore");
        panel.press(ButtonType.CANCEL);
        endPanel(panel);
        assertResult("ore", 1);
        assertFalse(InAppBilling.isPending());

        EngineCalls.clear();
        PanelPage unpaid = openPanel("ore");
        unpaid.press(ButtonType.BUY);
        PanelPage.waitFor(() -> unpaid.lastUrl().contains("Not paid"));
        unpaid.press(ButtonType.OK);
        endPanel(unpaid);
        assertResult("ore", 2);
        assertFalse(InAppBilling.isPending());
    }

    @Test
    public void panelPurchaseLeftInProgressIsKeptPendingPolledAndConfirmedAgainOnTheNextShopLoad() throws Exception {
        PanelPage panel = openPanel("ore");
        panelService.setPending(true);
        panel.press(ButtonType.BUY);
        PanelPage.waitFor(() -> !panel.showsPage() && panel.shownText().equals("Waiting for your carrier"));
        panel.back();
        PanelPage.waitFor(panel::showsPage);
        panel.press(ButtonType.BACK);
        endPanel(panel);
        waitFor(() -> requested("b=purchasestatus|boku|ore|", "|trx-1") ? true : null);
        endPolling();
        assertTrue(InAppBilling.isPending());
        assertFalse(EngineCalls.list().toString(), EngineCalls.list().stream().anyMatch(c -> c.startsWith("iab result op=2 item=ore")));

        int polled = server.requests().size();
        loadShop(); // the poller gave up: the next shop load confirms the purchase again
        waitFor(() -> server.requests().subList(polled, server.requests().size()).stream().anyMatch(r -> r.contains("|trx-1")) ? true : null);
        endPolling();
    }

    private void loadShop() {
        EngineCalls.clear();
        InAppBilling.getData(request(1, null));
        waitFor(() -> EngineCalls.list().stream().filter(c -> c.matches("iab result op=4 item=\\w* list=shop result=0")).findAny().orElse(null));
    }

    /** Buys the item with PayPal from the shop's chooser, up to the checkout screen's answer; returns the PayPal screen. */
    private Activity payPalCheckout(String item) {
        choose(item, R.id.btIabPayPal);
        Activity screen = Robolectric.buildActivity(PayPalIABActivity.class, waitFor(() -> shadowOf(main).getNextStartedActivity())).setup().get();
        ViewGroup buttons = screen.findViewById(R.id.llypaypal);
        waitFor(() -> buttons.getChildCount() > 0 ? true : null);
        buttons.getChildAt(0).performClick();
        Robolectric.buildActivity(PayPalActivity.class, shadowOf(screen).getNextStartedActivityForResult().intent).setup();
        return screen;
    }

    /** Buys the item from the chooser's carrier button: Boku opens the payment panel for it, run against the panel's stand-in. */
    private PanelPage openPanel(String item) throws Exception {
        if (panelService == null) {
            panelService = new BillingStandIn();
            ClientConfig.getInstance().setServiceUrl(panelService.url());
            shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        }
        choose(item, R.id.btIabCarrier);
        boku = Robolectric.buildActivity(BokuIABActivity.class, waitFor(() -> shadowOf(main).getNextStartedActivity())).setup().get();
        panelIntent = shadowOf(boku).getNextStartedActivityForResult().intent;
        assertEquals(PaymentPanelActivity.class.getName(), panelIntent.getComponent().getClassName());
        assertEquals(item, panelIntent.getStringExtra(PaymentPanelActivity.EXTRA_ITEM));
        PanelPage panel = new PanelPage(Robolectric.buildActivity(PaymentPanelActivity.class, panelIntent).setup().get());
        panel.load();
        return panel;
    }

    /** The panel has ended: Boku gets the result the panel itself set. */
    private void endPanel(PanelPage panel) throws Exception {
        Instrumentation.ActivityResult result = panel.result();
        shadowOf(boku).receiveResult(panelIntent, result.getResultCode(), result.getResultData());
        assertTrue(boku.isFinishing());
    }

    /** Lets the confirmation pollers use up their rounds now rather than sleep between them; they then idle in their Looper. */
    static void endPolling() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            boolean running = false;
            for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                String stack = Arrays.toString(t.getValue());
                if ((stack.contains("PlayerPollingTask.run") || stack.contains("XPlayerSyncTask.run")) && !stack.contains("Looper.loop")) {
                    running = true;
                    if (stack.contains("Thread.sleep"))
                        t.getKey().interrupt();
                }
            }
            if (!running)
                return;
        }
        throw new AssertionError("pollers still running");
    }

    private void choose(String item, int button) {
        while (shadowOf(main).getNextStartedActivity() != null) { } // the screens an earlier purchase started are not this one's
        InAppBilling.getData(request(2, item));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomizeDialog && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog() : null).findViewById(button).performClick();
    }

    private static Bundle request(int op, String item) {
        Bundle b = new Bundle();
        b.putInt("O", op);
        b.putString("list", "shop");
        b.putString("item", item);
        return b;
    }

    static <T> T waitFor(Supplier<T> condition) {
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
        throw new AssertionError("timed out " + EngineCalls.list() + " " + server.requests());
    }

    /** True once the billing server got a request holding all the parts. */
    private static boolean requested(String... parts) {
        return server.requests().stream().anyMatch(r -> r.startsWith("/billing?") && Arrays.stream(parts).allMatch(r::contains));
    }

    private static void assertResult(String item, int result) {
        assertTrue(EngineCalls.list().toString(), EngineCalls.list().contains("iab result op=2 item=" + item + " list=shop result=" + result));
    }
}
