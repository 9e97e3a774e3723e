/* Stand-in for the PayPal MEP SDK's result callback interface (see PayPal.java). */
package com.paypal.android.MEP;

public interface PayPalResultDelegate {
    void onPaymentSucceeded(String payKey, String paymentStatus);

    void onPaymentFailed(String paymentStatus, String correlationID, String payKey, String errorID, String errorMessage);

    void onPaymentCanceled(String paymentStatus);
}
