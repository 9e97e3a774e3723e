package com.solsatra.android.GAND.GloftG4HP.iab;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.solsatra.android.GAND.GloftG4HP.GLUtils.SUtils;
import com.solsatra.android.GAND.GloftG4HP.R;

/**
 * Shows one of the purchase dialogs on the UI thread: 9 a purchase is still pending, 1 the purchase cannot start (the
 * game's dialog ids), the premium SMS confirmation, the card options, or a pending carrier-panel purchase that was not
 * confirmed in time.
 */
final class HelperDialogTask implements Runnable, DialogInterface.OnClickListener {
    static final int SMS_CONFIRM = 20;
    static final int CARD_OPTIONS = 21;
    static final int PENDING_FAILED = 22;

    private GLOFTHelper helper;
    private int dialogId;

    HelperDialogTask(GLOFTHelper helper, int dialogId) {
        this.helper = helper;
        this.dialogId = dialogId;
    }

    public final void run() {
        AlertDialog.Builder b = new AlertDialog.Builder(SUtils.getContext());
        if (dialogId == 9)
            b.setMessage(R.string.IAB_PURCHASE_PENDING).setOnCancelListener(new ReportCancelListener(helper, GLOFTHelper.GetItemId()))
                    .setPositiveButton(android.R.string.ok, this);
        else if (dialogId == 1)
            b.setMessage(R.string.IAB_PURCHASE_NOT_AVAILABLE).setOnCancelListener(new ItemReportCancelListener(helper))
                    .setPositiveButton(android.R.string.ok, new ReportOkClickListener(helper));
        else if (dialogId == SMS_CONFIRM)
            b.setTitle(GLOFTHelper.GetItemDescription() + " " + GLOFTHelper.GetItemPrice()).setMessage(R.string.IAB_PURCHASE_SMS_CONFIRM)
                    .setPositiveButton(R.string.IAB_CC_BUY_NOW, new HelperClickListener(helper))
                    .setNegativeButton(android.R.string.cancel, new PurchaseConfirmListener(helper))
                    .setOnCancelListener(new CancelPurchaseDialogListener(helper));
        else if (dialogId == CARD_OPTIONS)
            b.setSingleChoiceItems(helper.options, 0, new PaymentChoiceListener(helper))
                    .setPositiveButton(android.R.string.ok, new PaymentOptionClickListener(helper, helper.options))
                    .setNegativeButton(android.R.string.cancel, new PurchaseConfirmListener(helper))
                    .setOnCancelListener(new CancelPurchaseListener(helper));
        else
            b.setMessage(R.string.IAB_BOKU_PENDING_FAILED).setPositiveButton(android.R.string.ok, null);
        b.show();
    }

    /** OK on the pending dialog cancels it, so that its cancel listener reports the purchase still pending. */
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
