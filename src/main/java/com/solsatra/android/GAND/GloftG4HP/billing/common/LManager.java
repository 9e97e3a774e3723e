package com.solsatra.android.GAND.GloftG4HP.billing.common;

import com.solsatra.android.GAND.GloftG4HP.GLUtils.SUtils;

/** The request nonce of the game server exchanges, and the player's saved billing account. */
public class LManager {
    private static final String PREFS = "GloftG4HPBilling";
    private int randomCodeNumber;
    private boolean newCreditCard;

    public int getRandomCodeNumber() {
        return randomCodeNumber;
    }

    public void setRandomCodeNumber(int code) {
        randomCodeNumber = code;
    }

    /** True when the server echoed the nonce of the request. */
    public boolean checkRandomCode(int code) {
        return code == randomCodeNumber;
    }

    public String getSavedEmail() {
        return SUtils.getPreferenceString("email", PREFS);
    }

    public String getSavedPassword() {
        return SUtils.getPreferenceString("password", PREFS);
    }

    public void AddNewCreditCard() {
        newCreditCard = true;
    }

    public void SaveUserPaymentType(int type) {
        SUtils.setPreference("paymentType", type, PREFS);
    }
}
