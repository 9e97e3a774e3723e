package com.solsatra.android.GAND.GloftG4HP.iab;

import android.app.Activity;

/** Closes an activity, on its UI thread. */
final class FinishTask implements Runnable {
    private Activity activity;

    FinishTask(Activity activity) {
        this.activity = activity;
    }

    public final void run() {
        this.activity.finish();
    }
}
