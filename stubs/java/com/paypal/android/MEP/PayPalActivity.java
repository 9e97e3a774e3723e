/* Stand-in for the PayPal MEP SDK's checkout screen (see PayPal.java). No PayPal account can pay here: it tells the
   checkout's delegate the payment was cancelled, unless a test's own call set payKey (then it succeeded with that key). */
package com.paypal.android.MEP;

import android.app.Activity;
import android.os.Bundle;

public class PayPalActivity extends Activity {
    static final String EXTRA_DELEGATE = "delegate";
    public static String payKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayPalResultDelegate delegate = (PayPalResultDelegate) getIntent().getSerializableExtra(EXTRA_DELEGATE);
        if (payKey == null)
            delegate.onPaymentCanceled("CANCELED");
        else
            delegate.onPaymentSucceeded(payKey, "COMPLETED");
        setResult(payKey == null ? RESULT_CANCELED : RESULT_OK);
        finish();
    }
}
