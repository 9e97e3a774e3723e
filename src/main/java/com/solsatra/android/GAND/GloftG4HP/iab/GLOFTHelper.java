package com.solsatra.android.GAND.GloftG4HP.iab;

/** The purchase driver (issue 5 fills it). */
public class GLOFTHelper {
    static String itemId;
    static String wapId;

    public static String GetItemId() {
        return itemId;
    }

    public static String getWAPID() {
        return wapId;
    }
}
