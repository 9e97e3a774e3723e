package com.solsatra.android.GAND.GloftG4HP.iab;

import android.app.Activity;

/** The shop's credit-card and WAP screens (issue 5 fills it). */
public class InAppBillingActivity extends Activity {
}
