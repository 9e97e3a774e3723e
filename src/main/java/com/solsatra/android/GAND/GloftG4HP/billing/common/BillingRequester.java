package com.solsatra.android.GAND.GloftG4HP.billing.common;

/** What sends billing requests to the game server (XPlayer). */
public interface BillingRequester {
}
