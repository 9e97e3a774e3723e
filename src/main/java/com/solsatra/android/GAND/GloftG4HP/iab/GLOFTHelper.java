package com.solsatra.android.GAND.GloftG4HP.iab;

import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.solsatra.android.GAND.GloftG4HP.GLUtils.Device;
import com.solsatra.android.GAND.GloftG4HP.GLUtils.SUtils;
import com.solsatra.android.GAND.GloftG4HP.GLUtils.XPlayer;
import com.solsatra.android.GAND.GloftG4HP.R;
import com.solsatra.android.GAND.GloftG4HP.billing.common.AServerInfo;

import java.util.Arrays;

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
    CharSequence[] options;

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
        SUtils.runOnUiThread(new HelperDialogTask(this, dialogId));
    }

    void showResult() {
        SUtils.runOnUiThread(new PurchaseDialog(this, XPlayer.getLastErrorCode()));
    }

    /** Waits a little before looking again whether the request sent is answered or timed out. */
    private static void pause() {
        try {
            Thread.sleep(50L);
        } catch (Exception e) {
        }
    }

    private void launch(int state) {
        InAppBillingActivity.billingInfo = serverInfo;
        InAppBillingActivity.startState = state;
        SUtils.getContext().startActivity(new Intent(SUtils.getContext(), InAppBillingActivity.class));
    }

    void requestApproval() {
        xplayer.sendPurchaseRequest(1);
        while (!xplayer.checkRetryResponse())
            pause();
    }

    void processTransactionHttp(String item) {
        xplayer.sendContentPurchaseRequest(item);
        while (!xplayer.checkPurchaseResponse())
            pause();
        showResult();
    }

    void startHttpPurchase(String item) {
        processTransactionHttp(item);
    }

    /** Asks before a premium SMS is sent. */
    void processTransactionSms(String item) {
        SUtils.runOnUiThread(new HelperDialogTask(this, HelperDialogTask.SMS_CONFIRM));
    }

    void purchaseItem() {
        new Thread(new PaymentDispatcher(this)).start();
    }

    /** Registers the purchase, sends the premium SMS, then asks the server whether it was billed. */
    void startSmsPurchase(String item) {
        xplayer.sendRegisterMoRequest(item);
        while (!xplayer.checkBillingResponse())
            pause();
        if (XPlayer.getLastErrorCode() == 0) {
            SmsManager.getDefault().sendTextMessage(serverInfo.getShortCode(), null,
                    serverInfo.getKeyword() + " " + serverInfo.getMessageText(), null, null);
            xplayer.sendCheckBillingRequest(item, XPlayer.getLastErrorCodeString());
            while (!xplayer.checkBillingResult())
                pause();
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
        new Thread(new WapValidateTask(this)).start();
    }

    void validateWapPurchase() {
        xplayer.sendWapValidateRequest();
        while (!xplayer.checkBillingSuccess())
            pause();
        showResult();
    }

    /** Lets the user pick the card option: the saved account, a new account, or paying once with a new card. */
    void processTransactionCreditCard() {
        Context c = SUtils.getContext();
        String account = SUtils.getLManager().getSavedEmail();
        String[] all = {c.getString(R.string.IAB_PURCHASE_ITEM_ACCOUNT) + " " + account,
                c.getString(R.string.IAB_PURCHASE_ITEM_CREDIT_CARD), c.getString(R.string.IAB_PURCHASE_ITEM_ADD_NEW_CREDIT_CARD)};
        options = Arrays.copyOfRange(all, account.length() == 0 ? 1 : 0, 3);
        selectedOption = 0;
        SUtils.runOnUiThread(new HelperDialogTask(this, HelperDialogTask.CARD_OPTIONS));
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
