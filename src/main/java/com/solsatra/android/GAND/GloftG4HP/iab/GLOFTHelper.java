package com.solsatra.android.GAND.GloftG4HP.iab;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.solsatra.android.GAND.GloftG4HP.GLUtils.Device;
import com.solsatra.android.GAND.GloftG4HP.GLUtils.SUtils;
import com.solsatra.android.GAND.GloftG4HP.GLUtils.XPlayer;
import com.solsatra.android.GAND.GloftG4HP.R;
import com.solsatra.android.GAND.GloftG4HP.billing.common.AServerInfo;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * Drives a purchase: the payment chooser, the carrier billing exchanges (HTTP, premium SMS, WAP), the card screens,
 * and the dialogs that report the result to the game.
 */
public class GLOFTHelper extends PaymentProvider {
    private static GLOFTHelper instance;
    private static XPlayer xplayer;
    private static String itemId;
    private static String wapId;
    static String transactionId;
    static String wapItemId;
    int selectedOption;
    private CharSequence[] options;

    public GLOFTHelper(AServerInfo info) {
        super(info);
        instance = this;
        xplayer = new XPlayer(new Device(info));
    }

    public static String GetItemId() {
        return itemId;
    }

    static String GetItemDescription() {
        return getServerInfo().getItemDescription();
    }

    static String GetItemPrice() {
        return getServerInfo().getPrice();
    }

    static GLOFTHelper GetInstance() {
        return instance;
    }

    static XPlayer GetXPlayer() {
        return xplayer;
    }

    static AServerInfo getServerInfo() {
        return instance.serverInfo;
    }

    static void setWAPID(String id) {
        wapId = id;
    }

    public static String getWAPID() {
        return wapId;
    }

    /** Offers the payment chooser for the item selected, or answers false when it has no billing option. */
    @Override
    public boolean canHandle(String item) {
        itemId = item;
        transactionId = InAppBilling.currentItemId;
        if (!serverInfo.isBillingTypeSupported(serverInfo.getBillingType()))
            return false;
        SUtils.runOnUiThread(new ShowCustomizeDialogTask(null));
        return true;
    }

    /** Dialog 9: a purchase is still pending (reported as pending); 1: the purchase cannot start (cancelled). */
    @Override
    public void notifyError(int dialogId, String item) {
        itemId = item;
        transactionId = InAppBilling.currentItemId;
        SUtils.runOnUiThread(() -> {
            AlertDialog.Builder b = new AlertDialog.Builder(SUtils.getContext());
            if (dialogId == 9)
                b.setMessage(R.string.IAB_PURCHASE_PENDING).setOnCancelListener(new ReportCancelListener(this, item))
                        .setPositiveButton(android.R.string.ok, (d, w) -> d.cancel());
            else
                b.setMessage(R.string.IAB_PURCHASE_NOT_AVAILABLE).setOnCancelListener(new ItemReportCancelListener(this))
                        .setPositiveButton(android.R.string.ok, new ReportOkClickListener(this));
            b.show();
        });
    }

    void showResult() {
        int code = XPlayer.getLastErrorCode();
        SUtils.runOnUiThread(() -> new PurchaseDialog(this).show(code));
    }

    /** Waits until the request sent is answered or timed out; true when it succeeded. */
    private static boolean await(BooleanSupplier answered) {
        while (!answered.getAsBoolean()) {
            try {
                Thread.sleep(50L);
            } catch (Exception e) {
            }
        }
        return XPlayer.getLastErrorCode() == 0;
    }

    private void launch(int state) {
        InAppBillingActivity.billingInfo = serverInfo;
        InAppBillingActivity.startState = state;
        SUtils.getContext().startActivity(new Intent(SUtils.getContext(), InAppBillingActivity.class));
    }

    void requestApproval() {
        xplayer.sendPurchaseRequest(1);
        await(xplayer::checkRetryResponse);
    }

    void processTransactionHttp(String item) {
        xplayer.sendContentPurchaseRequest(item);
        await(xplayer::checkPurchaseResponse);
        showResult();
    }

    void startHttpPurchase(String item) {
        processTransactionHttp(item);
    }

    /** Asks before a premium SMS is sent. */
    void processTransactionSms(String item) {
        SUtils.runOnUiThread(() -> new AlertDialog.Builder(SUtils.getContext())
                .setTitle(GetItemDescription() + " " + GetItemPrice()).setMessage(R.string.IAB_PURCHASE_SMS_CONFIRM)
                .setPositiveButton(R.string.IAB_CC_BUY_NOW, new HelperClickListener(this))
                .setNegativeButton(android.R.string.cancel, new PurchaseConfirmListener(this))
                .setOnCancelListener(new CancelPurchaseDialogListener(this)).show());
    }

    void purchaseItem() {
        new Thread(() -> startSmsPurchase(itemId)).start();
    }

    /** Registers the purchase, sends the premium SMS, then asks the server whether it was billed. */
    void startSmsPurchase(String item) {
        xplayer.sendRegisterMoRequest(item);
        if (await(xplayer::checkBillingResponse)) {
            SmsManager.getDefault().sendTextMessage(serverInfo.getShortCode(), null,
                    serverInfo.getKeyword() + " " + serverInfo.getMessageText(), null, null);
            xplayer.sendCheckBillingRequest(item, XPlayer.getLastErrorCodeString());
            await(xplayer::checkBillingResult);
        }
        showResult();
    }

    void processTransactionWap() {
        wapItemId = InAppBilling.currentItemId;
        launch(20);
    }

    void startWapPurchase() {
        processTransactionWap();
    }

    /** After the WAP page: has the server validate the purchase id the page gave. */
    void continueWapTransaction() {
        new Thread(() -> {
            xplayer.sendWapValidateRequest();
            await(xplayer::checkBillingSuccess);
            showResult();
        }).start();
    }

    /** Lets the user pick the card option: the saved account, a new account, or paying once with a new card. */
    void processTransactionCreditCard() {
        Context c = SUtils.getContext();
        String account = SUtils.getLManager().getSavedEmail();
        String[] all = {c.getString(R.string.IAB_PURCHASE_ITEM_ACCOUNT) + " " + account,
                c.getString(R.string.IAB_PURCHASE_ITEM_CREDIT_CARD), c.getString(R.string.IAB_PURCHASE_ITEM_ADD_NEW_CREDIT_CARD)};
        options = Arrays.copyOfRange(all, account.length() == 0 ? 1 : 0, 3);
        selectedOption = 0;
        SUtils.runOnUiThread(() -> new AlertDialog.Builder(c).setSingleChoiceItems(options, 0, new PaymentChoiceListener(this))
                .setPositiveButton(android.R.string.ok, new PaymentOptionClickListener(this, options))
                .setNegativeButton(android.R.string.cancel, new PurchaseConfirmListener(this))
                .setOnCancelListener(new CancelPurchaseListener(this)).show());
    }

    void startCreditCardPurchase() {
        Context c = SUtils.getContext();
        String option = options == null ? "" : options[selectedOption].toString();
        launch(option.equals(c.getString(R.string.IAB_PURCHASE_ITEM_ADD_NEW_CREDIT_CARD)) ? 22
                : option.startsWith(c.getString(R.string.IAB_PURCHASE_ITEM_ACCOUNT)) ? 21 : 12);
    }

    static void ProcessTransactionPayPal(String item) {
        PayPalIABActivity.LaunchPayPalBilling(item, getServerInfo());
    }

    static void ProcessTransactionBOKU(String item) {
        SUtils.getContext().startActivity(new Intent(SUtils.getContext(), BokuIABActivity.class));
    }

    /** Confirms again, with the game server, the carrier-panel purchase load() found pending (state 2). */
    @Override
    public void reset() {
        if (InAppBilling.state == 2 && !BokuIABActivity.polling) {
            BokuIABActivity.context = SUtils.getContext();
            new Thread(new PlayerPollingTask()).start();
        }
    }
}
