package com.solsatra.android.GAND.GloftG4HP.billing.common;

/** The shop profile the billing server gave: its items, their billing options and the option selected. */
public abstract class AServerInfo {
    public abstract String getServerUrl();

    public abstract String getProfileId();

    public abstract String getPrice();

    public abstract String getBillingType();

    public abstract String getOperatorCode();

    public abstract String getShortCode();

    public abstract String getKeyword();

    public abstract String getMessageText();
}
