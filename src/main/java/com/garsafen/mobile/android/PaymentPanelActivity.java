package com.garsafen.mobile.android;

import android.app.Activity;

/** The carrier payment panel (issue 7 fills it). */
public class PaymentPanelActivity extends Activity {
}
