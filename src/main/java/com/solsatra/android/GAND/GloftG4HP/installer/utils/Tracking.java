package com.solsatra.android.GAND.GloftG4HP.installer.utils;

import android.telephony.TelephonyManager;

import com.solsatra.android.GAND.GloftG4HP.GLUtils.Device;
import com.solsatra.android.GAND.GloftG4HP.GLUtils.Encrypter;

import java.util.Locale;

/** The game's launch ping, sent straight to the tracking redirect by a TrackingPing. */
public class Tracking {
    static String baseUrl = "http://ingameads.example/redir/hdloading.php?game=#GAME#&lang=#LANG#&operator=#OPERATOR#&id=#ID#";
    static int connectTimeout = InstallerConstants.TIMEOUT_MILLIS;
    private static TelephonyManager telephony;

    public static void init(TelephonyManager tm) {
        telephony = tm;
    }

    public static void onLaunchGame() {
        new Thread(new TrackingPing("&action=LaunchGame")).start();
    }

    static String buildURL(String url) {
        return url.replace("#GAME#", "G4HP").replace("#LANG#", Locale.getDefault().getLanguage().toLowerCase())
                .replace("#OPERATOR#", Device.ValidateStringforURL(telephony.getNetworkOperator()))
                .replace("#ID#", Device.ValidateStringforURL(Encrypter.crypt(Device.getDeviceId())));
    }
}
