/*
 * Shows a cancelable dialog on the shared context from SUtils, with a DefaultCancelListener that
 * receives this task; any exception while building or showing it is swallowed.
 */
package com.solsatra.android.GAND.GloftG4HP.iab;

import com.solsatra.android.GAND.GloftG4HP.GLUtils.SUtils;

final class CancelableDialogTask implements Runnable {
    private String errorText;
    private InAppBillingActivity activity;

    CancelableDialogTask(InAppBillingActivity iabActivity) {
        this.activity = iabActivity;
    }

    @Override
    public final void run() {
        try {
            CustomizeDialog dialog = new CustomizeDialog(SUtils.getContext(), 1);

            dialog.setOnCancelListener(new DefaultCancelListener(this));
            // Show dialog
            dialog.show();
        } catch (Exception e) {
        }
    }
}
