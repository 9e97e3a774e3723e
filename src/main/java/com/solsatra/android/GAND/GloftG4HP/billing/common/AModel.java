package com.solsatra.android.GAND.GloftG4HP.billing.common;

/** Billing state shared with the game server client. */
public class AModel {
    /** Set once the server has answered a request with a verified reply. */
    public static boolean serverValidated = false;
}
