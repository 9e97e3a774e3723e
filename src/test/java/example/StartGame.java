package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsatra.glf.GL2JNILib;
import com.solsatra.glf.GL2JNIView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import stubs.engine.EngineCalls;

/** Starts the game as Android does, from the manifest's launcher, and prints what the screen shows and what reached the engine. */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> controller = launch(launch);
        Activity game = controller.get();
        Intent next = shadowOf(game).getNextStartedActivity();
        if (next != null) {
            System.out.println("The installer has not finished: the launcher opened " + next.getComponent().getClassName());
            launch(next);
            System.out.println("Once the installer has finished, the launcher starts the game:");
            Class.forName(next.getComponent().getClassName()).getField("sbStarted").setBoolean(null, true);
            controller = launch(launch);
            game = controller.get();
        }
        GL2JNIView view = (GL2JNIView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        // Robolectric runs no GL thread: play its part once, as it does when the surface is ready.
        view.onSurfaceCreated(null, null);
        view.onSurfaceChanged(null, 800, 480);
        view.onDrawFrame(null);
        System.out.println("Engine calls at the start: " + EngineCalls.list());
        EngineCalls.clear();
        game.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 100, 50, 0));
        GL2JNILib.setDisableKey();
        game.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        GL2JNILib.enableAccelerometer(true, 0);
        SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] {0.5f, 9.8f, 0}).build());
        System.out.println("Engine calls for a touch, a key and the accelerometer: " + EngineCalls.list());
        EngineCalls.clear();
        controller.pause().resume();
        System.out.println("Engine calls for a pause and a resume: " + EngineCalls.list());
    }

    private static ActivityController<? extends Activity> launch(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        EngineCalls.clear();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        System.out.println("Screen of " + type.getSimpleName() + ":");
        show(controller.get().getWindow().getDecorView(), "  ");
        return controller;
    }

    private static void show(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
