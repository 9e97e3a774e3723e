package com.solsatra.android.GAND.GloftG4HP.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garsafen.mobile.android.PaymentPanelActivity;
import com.garsafen.mobile.android.ui.TerminationType;
import com.garsafen.mobile.api.ClientState;
import com.solsatra.android.GAND.GloftG4HP.GLUtils.SUtils;

/**
 * Carrier-panel (Boku) purchase: opens the payment panel for the item; once the user went past the panel's opt-in
 * the carrier may bill, so unless the panel saw it fail the purchase is kept pending and PlayerPollingTask has the
 * game server confirm it.
 */
public class BokuIABActivity extends Activity {
    static boolean polling = false;
    static Context context = null;
    /** Waits, in ms, between the confirmation rounds of a purchase left pending. */
    static long[] backOffDelays = {60000L, 120000L, 300000L, 600000L};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(new Intent(this, PaymentPanelActivity.class)
                .putExtra(PaymentPanelActivity.EXTRA_ITEM, GLOFTHelper.GetItemId()), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null || TerminationType.USER_TERMINATION_PRE_OPTIN.name().equals(data.getStringExtra(PaymentPanelActivity.EXTRA_TERMINATION))) {
            // Left before buying: reported cancelled, as a cancelled PayPal checkout is.
            new ResultDelegate().onPaymentCanceled(null);
        } else if (ClientState.FAILED.name().equals(data.getStringExtra(PaymentPanelActivity.EXTRA_STATE))) {
            // Not paid: reported failed, as a failed PayPal payment is; nothing is left pending.
            new ResultDelegate().onPaymentFailed(null, null, null, null, null);
        } else {
            InAppBilling.extraData = data.getStringExtra(PaymentPanelActivity.EXTRA_TRX_ID);
            InAppBilling.save(2);
            context = getApplicationContext();
            new Thread(new PlayerPollingTask()).start();
        }
        finish();
    }

    /** Tells the user how a pending purchase ended; 2: it was not confirmed in time. */
    static void ShowDialog(int result) {
        SUtils.runOnUiThread(new HelperDialogTask(null, HelperDialogTask.PENDING_FAILED));
    }
}
