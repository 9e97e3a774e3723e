package com.solsatra.android.GAND.GloftG4HP;

import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.solsatra.android.GAND.GloftG4HP.GLUtils.SUtils;
import com.solsatra.glf.GL2JNIActivity;
import com.solsatra.glf.GL2JNILib;

/** The game's activity: opens the installer until the game data is in place, then runs the engine. */
public class GloftG4HP extends GL2JNIActivity {
    static GloftG4HP instance2;
    boolean minimizeOnResume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance2 = this;
        SUtils.setContext(this);
        if (launchInstallerIfNeeded()) {
            finish();
            return;
        }
        startGame(true);
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(new CallStateListener(this), PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    protected void onPause() {
        super.onPause();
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
        if (instance == this) {
            GL2JNILib.stateChanged(true);
            GL2JNILib.destroy();
            instance = null;
        }
        super.onDestroy();
    }
}
