/* Stand-in for the PayPal MEP SDK's payment description (see PayPal.java): holds nothing. */
package com.paypal.android.MEP;

import java.math.BigDecimal;

public class PayPalPayment {
    public void setCurrencyType(String currency) {
    }

    public void setRecipient(String recipient) {
    }

    public void setSubtotal(BigDecimal subtotal) {
    }

    public void setPaymentType(int type) {
    }

    public void setInvoiceData(PayPalInvoiceData invoice) {
    }

    public void setMerchantName(String name) {
    }

    public void setDescription(String description) {
    }

    public void setCustomID(String id) {
    }
}
