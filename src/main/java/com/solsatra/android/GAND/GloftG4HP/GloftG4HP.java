package com.solsatra.android.GAND.GloftG4HP;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.google.android.c2dm.C2DMessaging;
import com.solsatra.android.GAND.GloftG4HP.GLUtils.SUtils;
import com.solsatra.android.GAND.GloftG4HP.PushNotification.C2DMAndroidUtils;
import com.solsatra.android.GAND.GloftG4HP.iab.InAppBilling;
import com.solsatra.glf.GL2JNIActivity;
import com.solsatra.glf.GL2JNILib;
import com.solsatra.glf.GL2JNIView;

/** The game's activity: opens the installer until the game data is in place, then runs the engine. */
public class GloftG4HP extends GL2JNIActivity {
    static GloftG4HP lastCreated;
    boolean minimizeOnResume;
    private CallStateListener callStateListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lastCreated = this;
        SUtils.setContext(this);
        if (launchInstallerIfNeeded()) {
            finish();
            return;
        }
        startGame(true);
        C2DMAndroidUtils.Init(this);
        InAppBilling.init(this);
        callStateListener = new CallStateListener(this);
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        new Handler().post(new PushRegisterRunnable(this));
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("autoStartGame", false)) {
            C2DMAndroidUtils.SetLaunchStatus(true);
        }
    }

    static void registerForPushNotifications() {
        if (C2DMessaging.getRegistrationId(lastCreated).length() == 0) {
            C2DMessaging.register(lastCreated, "push-sender@mail.example");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (minimizeOnResume) {
            moveTaskToBack(true);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        dispatchWindowFocus(hasFocus);
    }

    @Override
    protected void onDestroy() {
        if (callStateListener != null) {
            ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }
        if (instance == this) {
            GL2JNILib.stateChanged(true);
            GL2JNILib.destroy();
            GL2JNIView.gameInitialized = false;
            GL2JNILib.soundEnabled = false;
            instance = null;
        }
        super.onDestroy();
    }
}
