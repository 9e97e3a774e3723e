package com.solsatra.glf;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/** Passes the accelerometer's readings to the engine. */
public class AccelerometerListener implements SensorEventListener {
    public AccelerometerListener(GL2JNIActivity activity) {
    }

    public void onSensorChanged(SensorEvent event) {
        GL2JNILib.accelerometerEvent(event.values[0], event.values[1], event.values[2]);
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
