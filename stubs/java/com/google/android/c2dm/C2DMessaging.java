/* Stand-in for Google's C2DM client library (com.google.android.c2dm), whose service no longer
   exists: registration stores an id for this device at once and returns it afterwards. */
package com.google.android.c2dm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class C2DMessaging {
    private static final String PREFERENCE = "com.google.android.c2dm";

    public static void register(Context context, String senderId) {
        if ("".equals(getRegistrationId(context))) {
            prefs(context).edit().putString("dm_registration", UUID.randomUUID().toString()).commit();
        }
    }

    public static String getRegistrationId(Context context) {
        return prefs(context).getString("dm_registration", "");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
    }
}
