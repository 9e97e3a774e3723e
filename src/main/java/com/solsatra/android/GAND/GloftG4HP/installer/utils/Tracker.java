package com.solsatra.android.GAND.GloftG4HP.installer.utils;

import android.content.Context;

import com.solsatra.android.GAND.GloftG4HP.GLUtils.Device;
import com.solsatra.android.GAND.GloftG4HP.GLUtils.SUtils;
import com.solsatra.android.GAND.GloftG4HP.GLUtils.XPlayer;

/** The installer's funnel pings (launch, download start, download finish), each sent to the game server by a TrackingThread. */
public class Tracker {
    private static final String[] ACTIONS = { "InstallerLaunch", "DownloadStart", "DownloadFinish" };
    static final Object lock = new Object();
    static Device device;
    static Context context;
    static XPlayer xplayer;

    static String getQuery(int wifiMode, int stage, boolean forced, boolean cached, String params) {
        return "&action=" + ACTIONS[stage] + "&wifi_mode=" + wifiMode + (forced ? "&forced=1" : "") + params;
    }

    public static void launchInstallerTracker(int wifiMode, boolean cached) {
        track(wifiMode, 0, false, cached);
    }

    public static void downloadStartTracker(int wifiMode, boolean forced) {
        track(wifiMode, 1, forced, false);
    }

    public static void downloadFinishTracker(int wifiMode, boolean forced) {
        track(wifiMode, 2, forced, false);
    }

    private static void track(int wifiMode, int stage, boolean forced, boolean cached) {
        context = SUtils.getContext();
        new TrackingThread(wifiMode, stage, forced, cached, "").start();
    }
}
