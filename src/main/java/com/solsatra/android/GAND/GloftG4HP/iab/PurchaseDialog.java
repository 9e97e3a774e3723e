package com.solsatra.android.GAND.GloftG4HP.iab;

import android.app.AlertDialog;

import com.solsatra.android.GAND.GloftG4HP.GLUtils.SUtils;
import com.solsatra.android.GAND.GloftG4HP.GLUtils.XPlayer;
import com.solsatra.android.GAND.GloftG4HP.R;

/** The purchase result: bought, failed, or no answer from the billing server (then Retry / No / another payment). */
final class PurchaseDialog implements Runnable {
    private GLOFTHelper helper;
    private int errorCode;

    PurchaseDialog(GLOFTHelper helper, int errorCode) {
        this.helper = helper;
        this.errorCode = errorCode;
    }

    /** Shown on the UI thread. */
    public void run() {
        AlertDialog.Builder b = new AlertDialog.Builder(SUtils.getContext()).setTitle(R.string.app_name);
        if (errorCode == 0)
            b.setMessage(R.string.IAB_PURCHASE_SUCCESS).setPositiveButton(android.R.string.ok, new CancelledPurchaseListener(this))
                    .setOnCancelListener(new ItemCancelListener(this.helper));
        else if (errorCode == -2 || errorCode == -100)
            b.setMessage(R.string.IAB_PURCHASE_NO_ANSWER).setPositiveButton(R.string.IAB_RETRY, new RetryTaskClickListener(this.helper))
                    .setNegativeButton(android.R.string.no, new RetryPurchaseListener(this))
                    .setNeutralButton(R.string.IAB_PURCHASE_OTHER_METHOD, new StartTaskClickListener(this.helper))
                    .setOnCancelListener(new RetryReportCancelListener(this.helper));
        else
            b.setMessage(XPlayer.getLastErrorMessageId()).setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new AlternatePurchaseListener(this));
        b.show();
    }
}
