package com.solsatra.glf;

import android.content.Context;
import android.view.OrientationEventListener;

/** Passes the device's orientation, in degrees, to the engine. */
public class OrientationListener extends OrientationEventListener {
    private GL2JNIActivity activity;

    public OrientationListener(Context context, GL2JNIActivity activity) {
        super(context);
        this.activity = activity;
        if (canDetectOrientation()) {
            enable();
        }
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation != ORIENTATION_UNKNOWN && GL2JNIActivity.isAndroidOrientationAvailable()
                && !activity.isAccelerometerRotationOff()) {
            GL2JNILib.orientationChanged(orientation);
        }
    }
}
