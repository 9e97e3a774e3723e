/* Stand-in for the PayPal MEP SDK (com.paypal.android.MEP, not available): only the members the game calls.
   It reaches no PayPal server: the library counts as initialised once it was given an app id, and a checkout
   opens the stand-in checkout screen PayPalActivity, which answers unpaid (cancelled). */
package com.paypal.android.MEP;

import android.content.Context;
import android.content.Intent;

public class PayPal {
    private static PayPal instance;
    private String appId;

    public static PayPal getInstance() {
        return instance;
    }

    public static PayPal initWithAppID(Context context, String appId, int environment) {
        instance = new PayPal();
        instance.appId = appId;
        return instance;
    }

    public void setFeesPayer(int payer) {
    }

    public void setShippingEnabled(boolean enabled) {
    }

    public void setDynamicAmountCalculationEnabled(boolean enabled) {
    }

    public boolean isLibraryInitialized() {
        return appId != null && appId.length() > 0;
    }

    public CheckoutButton getCheckoutButton(Context context, int style, int textType) {
        return new CheckoutButton(context);
    }

    public Intent checkout(PayPalPayment payment, Context context, PayPalResultDelegate delegate) {
        return new Intent(context, PayPalActivity.class).putExtra(PayPalActivity.EXTRA_DELEGATE, (java.io.Serializable) delegate);
    }
}
