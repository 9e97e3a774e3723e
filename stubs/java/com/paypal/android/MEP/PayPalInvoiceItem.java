/* Stand-in for the PayPal MEP SDK's invoice line (see PayPal.java): holds nothing. */
package com.paypal.android.MEP;

import java.math.BigDecimal;

public class PayPalInvoiceItem {
    public void setName(String name) {
    }

    public void setUnitPrice(BigDecimal price) {
    }

    public void setQuantity(int quantity) {
    }

    public void setTotalPrice(BigDecimal price) {
    }
}
