package com.solsatra.android.GAND.GloftG4HP.installer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.GAND.GloftG4HP.GLUtils.SUtils;
import com.solsatra.android.GAND.GloftG4HP.GLUtils.XPlayer;
import com.solsatra.android.GAND.GloftG4HP.GloftG4HP;
import com.solsatra.glf.GL2JNILib;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.gameserver.GameServer;

/** The installer's funnel pings and the game's launch ping, against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    @Before
    public void setUp() {
        SUtils.setContext(RuntimeEnvironment.getApplication());
        GameServer.reset();
    }

    @Test
    public void installerPingsAreResentOnceAsTheReplyIsNeverVerified() throws Exception {
        GameServer.reply("/tryandbuy/notifications/", "SUCCESS");
        Tracker.launchInstallerTracker(1, true);
        GameServer.requests(2);
        Tracker.downloadStartTracker(1, true);
        Tracker.downloadFinishTracker(1, false);
        List<String> r = GameServer.requests(6);
        for (long end = System.currentTimeMillis() + 20000; XPlayer.getLastErrorCode() != 40; Thread.sleep(20)) {
            assertTrue(System.currentTimeMillis() < end);
        }
        assertTrue(r.get(0), r.get(0).startsWith("/tryandbuy/notifications/?version=2&game=G4HP&"));
        assertTrue(r.get(0).endsWith("&action=InstallerLaunch&wifi_mode=1"));
        assertEquals(r.get(0), r.get(1));
        assertEquals(2, r.stream().filter(q -> q.endsWith("&action=DownloadStart&wifi_mode=1&forced=1")).count());
        assertEquals(2, r.stream().filter(q -> q.endsWith("&action=DownloadFinish&wifi_mode=1")).count());
        assertFalse(SUtils.getPreferenceBoolean("&action=InstallerLaunch&wifi_mode=1", false, "GloftG4HPTInfo"));
    }

    @Test
    public void gameLaunchPingReachesTheTrackingServer() throws Exception {
        com.solsatra.android.GAND.GloftG4HP.installer.GameInstaller.sbStarted = true; // data installed: the installer has started the game
        ActivityController<GloftG4HP> c = Robolectric.buildActivity(GloftG4HP.class).setup();
        GL2JNILib.d();
        String r = GameServer.requests(1).get(0);
        assertTrue(r, r.startsWith("/redir/hdloading.php?game=G4HP&lang=en&operator=&id="));
        assertTrue(r, r.endsWith("&action=LaunchGame&enc=1"));
        c.pause().stop().destroy();
    }
}
