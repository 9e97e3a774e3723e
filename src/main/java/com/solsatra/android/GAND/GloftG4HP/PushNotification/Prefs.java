package com.solsatra.android.GAND.GloftG4HP.PushNotification;

import android.content.Context;
import android.content.SharedPreferences;

public final class Prefs {

    /**
     * Returns shared preferences for the push notifications.
     * @param context a Context
     * @return a SharedPreferences instance that can be used to retrieve and
     *  modify the preference values.
     */
    public static SharedPreferences get(Context context) {
        // All push settings, including enablePushNotification, live in this one private "GLPN"
        // file.
        return context.getSharedPreferences("GLPN",  Context.MODE_PRIVATE);
    }
}
