package com.solsatra.android.GAND.GloftG4HP.PushNotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.os.Bundle;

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
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import stubs.push.PushServer;

@RunWith(RobolectricTestRunner.class)
public class C2DMAndroidUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<GloftG4HP> game;
    private PushServer server;

    @Before
    public void startGameAndPushService() throws Exception {
        server = PushServer.start();
        com.solsatra.android.GAND.GloftG4HP.installer.GameInstaller.sbStarted = true; // data installed: the installer has started the game
        game = Robolectric.buildActivity(GloftG4HP.class).setup();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void stopGameAndPushService() {
        game.pause().stop().destroy();
        server.stop();
    }

    private static Bundle push(String username, String body) {
        Bundle push = new Bundle();
        push.putString("username", username);
        push.putString("body", body);
        push.putString("type", "play");
        return push;
    }

    @Test
    public void deviceCredentialBindsThisDeviceToItsPushUser() {
        assertEquals(1, C2DMAndroidUtils.SetOfflineDeviceCredential());
        String user = Prefs.get(app).getString("RandomUserID", "");
        assertTrue(user.startsWith("android:G_ID_"));
        assertEquals(user.substring(8), server.endpoints().get(C2DMessaging.getRegistrationId(app)));
    }

    @Test
    public void pushToAnotherPlayerNeedsAUserCredentialAndReachesThePushService() {
        assertEquals("", C2DMAndroidUtils.SendPush(push("gllive:alice", "Beat 1:02"), "0", null));
        C2DMAndroidUtils.SetOfflineDeviceCredential();
        C2DMAndroidUtils.SetOnlineUserCredential("bob", C2DMAndroidUtils.GetJanusToken("bob", "secret", "gllive"));
        assertEquals("gllive:bob", Prefs.get(app).getString("UserID", ""));

        String id = C2DMAndroidUtils.SendPush(push("gllive:alice", "Beat 1:02"), "0", "race");
        Map<String, String> sent = server.messages().get(id);
        assertEquals("gllive:alice", sent.get("to"));
        assertEquals("bob", sent.get("from"));
        assertEquals("Beat 1:02", sent.get("body"));
        assertEquals("play", sent.get("X_type"));
        assertEquals("race", sent.get("replace_label"));
    }

    @Test
    public void delayedPushToMyselfIsAnAlarmThatShowsItsNotificationOrIsDeleted() {
        C2DMAndroidUtils.SetOfflineDeviceCredential();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        String fired = C2DMAndroidUtils.SendPushToMyself(push(null, "Fuel is full"), "60", null);
        String deleted = C2DMAndroidUtils.SendPushToMyself(push(null, "Never shown"), "120", null);
        assertTrue(fired.startsWith("PN_LID_") && deleted.startsWith("PN_LID_"));

        assertEquals(1, C2DMAndroidUtils.DeletePush(deleted));
        assertEquals(1, alarms.getScheduledAlarms().size());
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        ShadowLooper.idleMainLooper();
        assertEquals("Fuel is full", C2DMAndroidUtils.GetBundleData().getString("body"));
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).size());
        assertTrue(server.messages().isEmpty());
    }

    @Test
    public void pushToMyselfBeyondADayGoesToThePushServiceAndIsDeletedThere() {
        C2DMAndroidUtils.SetOfflineDeviceCredential();
        String id = C2DMAndroidUtils.SendPushToMyself(push(null, "Daily race"), "90000", null);
        assertEquals(Prefs.get(app).getString("RandomUserID", ""), server.messages().get(id).get("to"));
        assertEquals(1, C2DMAndroidUtils.DeletePush(id));
        assertTrue(server.messages().isEmpty());
        assertEquals(0, C2DMAndroidUtils.DeletePush(id));
    }

    @Test
    public void aTokenRequestLeavesTheProcessWideTlsSettingsAlone() {
        SSLSocketFactory tls = HttpsURLConnection.getDefaultSSLSocketFactory();
        assertTrue(C2DMAndroidUtils.GetJanusToken("bob", "secret", "gllive").length() > 0);
        assertSame(tls, HttpsURLConnection.getDefaultSSLSocketFactory());
    }
}
