package com.solsatra.android.GAND.GloftG4HP.iab;

import android.app.Activity;
import android.content.Context;

/** Carrier-panel (Boku) purchase; the confirmation poller is PlayerPollingTask. */
public class BokuIABActivity extends Activity {
    static boolean polling = false;
    static Context context = null;
    /** Waits, in ms, between the confirmation rounds of a purchase left pending. */
    static long[] backOffDelays = {60000L, 120000L, 300000L, 600000L};

    static void ShowDialog(int result) {
    }
}
