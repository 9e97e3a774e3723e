package com.solsatra.android.GAND.GloftG4HP.PushNotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.android.c2dm.C2DMessaging;
import com.solsatra.android.GAND.GloftG4HP.GloftG4HP;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.UUID;

import stubs.engine.EngineCalls;

@RunWith(RobolectricTestRunner.class)
public class C2DMReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<GloftG4HP> game;

    @Before
    public void startGame() {
        EngineCalls.clear();
        com.solsatra.android.GAND.GloftG4HP.installer.GameInstaller.sbStarted = true; // data installed: the installer has started the game
        game = Robolectric.buildActivity(GloftG4HP.class).setup();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void stopGame() {
        game.pause().stop().destroy();
    }

    // a C2DM message as the service broadcasts it, handed by the library's receiver to C2DMReceiver
    private List<Notification> receive(String type, String url) {
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("id", UUID.randomUUID().toString()).putExtra("type", type).putExtra("body", "Race me")
                .putExtra("subject", "Ghost lap").putExtra("url", url));
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(C2DMReceiver.class, started).create().get().onHandleIntent(started);
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void gameRegistersThisDeviceForPush() {
        String id = C2DMessaging.getRegistrationId(app);
        assertTrue(id.length() > 0);
        assertEquals("android:" + id, C2DMAndroidUtils.GetTokenID());
        assertTrue(EngineCalls.list().contains("C2DMAndroidUtils.nativeInit"));
    }

    @Test
    public void playMessageShowsNotificationThatOpensTheGameWithTheLaunchData() throws Exception {
        Notification shown = receive("play", null).get(0);
        assertEquals("Ghost lap", shown.tickerText.toString());
        C2DMAndroidUtils.ResetLaunchStatus();
        shown.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(GloftG4HP.class, tap).setup().pause().stop().destroy();
        assertEquals(1, C2DMAndroidUtils.LaunchGamebyNotification());
        assertEquals("Race me", C2DMAndroidUtils.GetBundleData().getString("body"));
        assertEquals("play", C2DMAndroidUtils.GetFNInfo());
    }

    @Test
    public void urlMessageOpensTheBrowserAndInfoMessageOpensNothing() throws Exception {
        receive("url", "http://news.example/race").get(0).contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("http://news.example/race", tap.getDataString());
        Intent info = shadowOf(receive("info", null).get(1).contentIntent).getSavedIntent();
        assertNull(info.getComponent());
        assertNull(info.getAction());
    }

    @Test
    public void nothingIsShownWhilePushIsDisabled() {
        C2DMAndroidUtils.EnableDisablePushNotifications(0);
        assertTrue(receive("play", null).isEmpty());
        C2DMAndroidUtils.EnableDisablePushNotifications(1);
        assertEquals(1, receive("play", null).size());
    }
}
