package com.solsatra.android.GAND.GloftG4HP.iab;

/** Has the billing server validate the purchase id the WAP page gave, off the UI thread. */
final class WapValidateTask implements Runnable {
    private GLOFTHelper helper;

    WapValidateTask(GLOFTHelper helper) {
        this.helper = helper;
    }

    public final void run() {
        this.helper.validateWapPurchase();
    }
}
