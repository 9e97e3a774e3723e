package com.solsatra.android.GAND.GloftG4HP.billing.common;

/** The account and card a credit-card purchase is made with. */
public interface BillingUser {
    String getEmail();

    String getPassword();

    String getCardNumber();

    String getCardExpiry();

    String getCardCode();
}
