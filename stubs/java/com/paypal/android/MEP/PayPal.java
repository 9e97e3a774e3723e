/* Stand-in for the PayPal MEP SDK (com.paypal.android.MEP, not available): only the members the game calls.
   It reaches no PayPal server: the library never reports itself initialised, and a checkout is cancelled (unpaid). */
package com.paypal.android.MEP;

import android.content.Context;
import android.content.Intent;

public class PayPal {
    private static PayPal instance;

    public static PayPal getInstance() {
        return instance;
    }

    public static PayPal initWithAppID(Context context, String appId, int environment) {
        instance = new PayPal();
        return instance;
    }

    public void setFeesPayer(int payer) {
    }

    public void setShippingEnabled(boolean enabled) {
    }

    public void setDynamicAmountCalculationEnabled(boolean enabled) {
    }

    public boolean isLibraryInitialized() {
        return false;
    }

    public CheckoutButton getCheckoutButton(Context context, int style, int textType) {
        return new CheckoutButton(context);
    }

    public Intent checkout(PayPalPayment payment, Context context, PayPalResultDelegate delegate) {
        delegate.onPaymentCanceled("CANCELED");
        return new Intent();
    }
}
