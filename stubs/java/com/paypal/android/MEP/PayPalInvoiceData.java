/* Stand-in for the PayPal MEP SDK's invoice (see PayPal.java). */
package com.paypal.android.MEP;

import java.util.ArrayList;

public class PayPalInvoiceData {
    private final ArrayList<PayPalInvoiceItem> items = new ArrayList<PayPalInvoiceItem>();

    public ArrayList<PayPalInvoiceItem> getInvoiceItems() {
        return items;
    }
}
