/* Stand-in for the PayPal MEP SDK's checkout button (see PayPal.java). */
package com.paypal.android.MEP;

import android.content.Context;
import android.widget.LinearLayout;

public class CheckoutButton extends LinearLayout {
    public CheckoutButton(Context context) {
        super(context);
    }
}
