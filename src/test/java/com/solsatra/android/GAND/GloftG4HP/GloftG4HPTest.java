package com.solsatra.android.GAND.GloftG4HP;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.solsatra.android.GAND.GloftG4HP.iab.InAppBillingActivity;
import com.solsatra.glf.GL2JNILib;
import com.solsatra.glf.GL2JNIView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;

import stubs.engine.EngineCalls;

@RunWith(RobolectricTestRunner.class)
public class GloftG4HPTest {
    private ActivityController<GloftG4HP> game;

    @Before
    public void startGame() {
        EngineCalls.clear();
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        com.solsatra.android.GAND.GloftG4HP.installer.GameInstaller.sbStarted = true; // data installed: the installer has started the game
        game = Robolectric.buildActivity(GloftG4HP.class).setup();
    }

    @After
    public void endGame() {
        game.pause().stop().destroy();
    }

    private GL2JNIView view() {
        return (GL2JNIView) ((ViewGroup) game.get().findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void startsTheEngineWithItsViewOnScreen() {
        List<String> calls = EngineCalls.list();
        assertEquals("init", calls.get(0));
        assertTrue(calls.get(1).startsWith("setPaths "));
        assertEquals("getViewSettings", calls.get(3));
        assertEquals(8, GL2JNILib.stencilBits);
        EngineCalls.clear();
        view().onSurfaceCreated(null, null);
        view().onSurfaceChanged(null, 800, 480);
        view().onDrawFrame(null);
        assertEquals(List.of("initGL", "resize 800 480", "step"), EngineCalls.list());
    }

    @Test
    public void aRelaunchInTheSameProcessStartsTheNewEngineAfresh() {
        view().onSurfaceCreated(null, null);
        game.pause().stop().destroy();
        EngineCalls.clear();
        game = Robolectric.buildActivity(GloftG4HP.class).setup();
        view().onSurfaceCreated(null, null);
        view().onSurfaceChanged(null, 800, 480);
        List<String> calls = EngineCalls.list();
        assertTrue(calls.contains("initGL"));
        assertFalse(calls.contains("nativeRestoreResource"));
        assertFalse(calls.toString().contains("resumeGame"));
    }

    @Test
    public void passesTouchesKeysAndTheAccelerometerToTheEngine() {
        game.get().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 120, 80, 0));
        GL2JNILib.setDisableKey();
        game.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        GL2JNILib.keyEnabled = true;
        GL2JNILib.enableAccelerometer(true, 0);
        SensorManager sensors = (SensorManager) game.get().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] {1, 2, 3}).build());
        List<String> calls = EngineCalls.list();
        assertTrue(calls.contains("touchEvent 1 120 80 0"));
        assertTrue(calls.contains("keyEvent 4 1"));
        assertTrue(calls.contains("accelerometerEvent 1.00 2.00 3.00"));
    }

    @Test
    public void pausesAndResumesWithTheActivityAndOnACall() {
        view().onSurfaceCreated(null, null);
        game.pause();
        assertTrue(EngineCalls.list().contains("suspendGame"));
        game.resume();
        assertTrue(EngineCalls.list().contains("resumeGame 0"));
        EngineCalls.clear();
        TelephonyManager phone = (TelephonyManager) game.get().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("suspendGame"), EngineCalls.list());
        assertTrue(game.get().minimizeOnResume);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(game.get().minimizeOnResume);
    }

    @Test
    public void aResourceTheEngineAsksForThatIsMissingIsNull() {
        assertNull(GL2JNILib.getResource("/no-such-resource"));
    }

    @Test
    public void licenceIsRefusedSoTheEngineGetsNoKey() {
        assertArrayEquals(new byte[0], GL2JNILib.dc());
        assertFalse(GL2JNILib.db().length == 0);
    }

    @Test
    public void engineOpensTheShopAndTheBrowser() {
        GL2JNILib.launchGLIAB();
        assertEquals(InAppBillingActivity.class.getName(), shadowOf(game.get()).getNextStartedActivity().getComponent().getClassName());
        GL2JNILib.openBrowser("http://localhost/news");
        Intent browser = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://localhost/news", browser.getDataString());
    }
}
