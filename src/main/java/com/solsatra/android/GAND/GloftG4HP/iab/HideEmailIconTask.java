/*
 * Hides the activity's cached email icon with GONE, so it takes no space; as it touches a view, it
 * must run on the UI thread.
 */
package com.solsatra.android.GAND.GloftG4HP.iab;

import android.view.View;

final class HideEmailIconTask implements Runnable {
    private InAppBillingActivity activity;

    HideEmailIconTask(InAppBillingActivity iabActivity) {
        this.activity = iabActivity;
    }

    @Override
    public final void run() {
        this.activity.emailIcon.setVisibility(View.GONE);
    }
}
