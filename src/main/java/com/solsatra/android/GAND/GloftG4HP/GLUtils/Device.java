package com.solsatra.android.GAND.GloftG4HP.GLUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.solsatra.android.GAND.GloftG4HP.billing.common.AServerInfo;

import java.net.URLEncoder;
import java.util.Random;
import java.util.UUID;

/** The device and network values the game server is sent, and the billing profile a request is made for. */
public class Device {
    static String userAgent;
    private static Carrier carrier = new Carrier();
    /** Static: a Device made without a profile (PlayerPollingTask's Device(Context)) requests for the latest one given. */
    private static AServerInfo serverInfo;
    private String networkCountryIso = "";
    private String networkOperator = "";
    private String networkOperatorName = "";
    private String simCountryIso = "";
    private String simOperator = "";
    private String simOperatorName = "";
    private String lineNumber = "";
    private boolean roaming;

    public Device() {
        init(SUtils.getContext());
        if (userAgent == null && SUtils.getContext() instanceof Activity) {
            SUtils.runOnUiThread(new UserAgentLoader());
        }
    }

    public Device(Context context) {
        init(context);
    }

    public Device(AServerInfo info) {
        this();
        serverInfo = info;
    }

    public void init(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        networkCountryIso = tm.getNetworkCountryIso();
        networkOperator = tm.getNetworkOperator();
        networkOperatorName = tm.getNetworkOperatorName();
        simCountryIso = tm.getSimCountryIso();
        simOperator = tm.getSimOperator();
        simOperatorName = tm.getSimOperatorName();
        roaming = tm.isNetworkRoaming();
        try {
            lineNumber = tm.getLine1Number();
        } catch (SecurityException e) {
            lineNumber = "";
        }
    }

    public AServerInfo getServerInfo() {
        return serverInfo;
    }

    public AServerInfo getProfile() {
        return serverInfo;
    }

    public String getDemoCode() {
        return "G4HP";
    }

    public String getNetworkCountryIso() {
        return networkCountryIso;
    }

    public String getNetworkOperator() {
        return networkOperator;
    }

    public String getNetworkOperatorName() {
        return networkOperatorName;
    }

    public String getSimCountryIso() {
        return simCountryIso;
    }

    public String getSimOperator() {
        return simOperator;
    }

    public String getSimOperatorName() {
        return simOperatorName;
    }

    public boolean getIsRoaming() {
        return roaming;
    }

    public String getDevice() {
        return Build.DEVICE;
    }

    public String getPhoneModel() {
        return Build.MODEL;
    }

    public String getLineNumber() {
        return lineNumber;
    }

    /** ANDROID_ID, or an id made once and kept in the preferences when the system has none. */
    public static String getDeviceId() {
        String id = Settings.Secure.getString(SUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.length() == 0) {
            id = SUtils.getPreferenceString("deviceId", "GloftG4HPDevice");
            if (id.length() == 0) {
                id = UUID.randomUUID().toString();
                SUtils.setPreference("deviceId", id, "GloftG4HPDevice");
            }
        }
        return id;
    }

    public static String getIMEI() {
        return getDeviceId();
    }

    public static int createUniqueCode() {
        return 100000 + new Random().nextInt(900000);
    }

    public static String ValidateStringforURL(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static Carrier getCarrier() {
        return carrier;
    }

    /** Not a key: what the engine gets when no licence key can be read. */
    public static byte[] getDefaultKey() {
        return new byte[0];
    }
}
