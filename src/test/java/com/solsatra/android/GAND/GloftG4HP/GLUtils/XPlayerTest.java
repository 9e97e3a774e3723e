package com.solsatra.android.GAND.GloftG4HP.GLUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.solsatra.android.GAND.GloftG4HP.R;
import com.solsatra.android.GAND.GloftG4HP.billing.common.AServerInfo;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.gameserver.GameServer;

/** Each request XPlayer makes for its callers, against the game-server stand-in, checked as the callers check it. */
@RunWith(RobolectricTestRunner.class)
public class XPlayerTest {
    private static final String BILLING = "https://secure.example/iab/billing.php";

    @Before
    public void setUp() {
        SUtils.setContext(RuntimeEnvironment.getApplication());
        GameServer.reset();
    }

    /** The callers' wait loop, bounded. */
    static void poll(BooleanSupplier check) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !check.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("no answer", System.currentTimeMillis() < end);
        }
    }

    static final class Profile extends AServerInfo {
        private final String url;
        Profile(String url) { this.url = url; }
        public String getServerUrl() { return url; }
        public String getProfileId() { return "7"; }
        public String getPrice() { return "0.99"; }
        public String getBillingType() { return "http"; }
        public String getOperatorCode() { return "20801"; }
        public String getShortCode() { return ""; }
        public String getKeyword() { return ""; }
        public String getMessageText() { return ""; }
    }

    @Test
    public void updateCheckGetsTheReleaseOrTheNoReleaseError() throws Exception {
        XPlayer x = new XPlayer(new Device());
        String url = "https://secure.example/partners/android/update_check.php";
        x.sendRawRequest(url, "key=" + SUtils.ReadFile(R.raw.serialkey));
        poll(x::checkVersionResponse);
        assertEquals("Error: No live release", x.releaseInfo);
        GameServer.release("1.0.1", "http://secure.example/G4HP.apk");
        x.sendRawRequest(url, "key=" + SUtils.ReadFile(R.raw.serialkey));
        poll(x::checkVersionResponse);
        assertEquals("VERSION_AVAILABLE: 1.0.1\r\nDOWNLOAD_URL: http://secure.example/G4HP.apk", x.releaseInfo);
        assertEquals("/partners/android/update_check.php?key=", GameServer.requests(2).get(1));
        // a finished reply with none of the markers ends the check with an error, so the installer goes on
        GameServer.reply("/partners/android/update_check.php", "");
        x.sendRawRequest(url, "key=" + SUtils.ReadFile(R.raw.serialkey));
        poll(x::checkVersionResponse);
        assertNull(x.releaseInfo);
        assertEquals(40, XPlayer.getLastErrorCode());
    }

    @Test
    public void carrierRequestGetsTheWifiModeOfTheOperator() throws Exception {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkOperator("20801");
        GameServer.wifiMode("20801", "WIFI_ONLY");
        XPlayer x = new XPlayer(new Device());
        x.sendCarrierRequest();
        poll(x::checkNetworkResponse);
        assertEquals(0, XPlayer.getLastErrorCode());
        assertEquals("WIFI_ONLY", XPlayer.getWHTTP().response);
        assertTrue(GameServer.requests(1).get(0).startsWith("/android/3g_carrier.php?version=2&game=G4HP&network_country_ISO="));
        // an operator the server has no mode for: no reply, which the installer takes as mode 0
        shadowOf(tm).setNetworkOperator("20810");
        x = new XPlayer(new Device());
        x.sendCarrierRequest();
        poll(x::checkNetworkResponse);
        assertNull(XPlayer.getWHTTP().response);
        assertTrue(GameServer.requests(2).get(1).contains("&network_operator=20810&"));
    }

    @Test
    public void profileRequestGetsTheShopProfileOrAnError() throws Exception {
        XPlayer x = new XPlayer(new Device());
        GameServer.reply("/iab/profile.php", "<profile id=\"7\"/>");
        XPlayer.sendIABProfileRequest("https://secure.example/iab/profile.php");
        poll(x::checkContainsError);
        assertEquals(0, XPlayer.getLastErrorCode());
        assertEquals("<profile id=\"7\"/>", XPlayer.getWHTTP().response);
        assertTrue(GameServer.requests(1).get(0).startsWith("/iab/profile.php?game=G4HP&network_country_ISO="));
        GameServer.reply("/iab/profile.php", "error: no profile");
        XPlayer.sendIABProfileRequest("https://secure.example/iab/profile.php");
        poll(x::checkContainsError);
        assertEquals(40, XPlayer.getLastErrorCode());
    }

    @Test
    public void emailCheckEndsUnverified() throws Exception {
        XPlayer x = new XPlayer(new Device(new Profile(BILLING)));
        XPlayer.sendEmailExistRequest("a@b.example");
        poll(x::checkCardResponse);
        assertEquals(40, XPlayer.getLastErrorCode());
        assertEquals("/iab/billing.php?b=checkemail|a@b.example|" + SUtils.getLManager().getRandomCodeNumber(), GameServer.requests(1).get(0));
    }

    @Test
    public void purchaseStatusPollEndsUnpaidOrUnanswered() throws Exception {
        XPlayer x = new XPlayer(new Device(new Profile(BILLING)));
        x.sendCustomRequest(0, "checkpurchase", "item 1");
        poll(x::checkPurchaseStatus);
        assertEquals(40, XPlayer.getLastErrorCode());
        assertEquals("/iab/billing.php?b=checkpurchase|http|7|20801|" + SUtils.getLManager().getRandomCodeNumber() + "|item+1",
                GameServer.requests(1).get(0));
        // the billing server unreachable: the request stays unanswered (-100), which the pollers retry
        x = new XPlayer(new Device(new Profile("https://secure.example:1/iab/billing.php")));
        x.sendCustomRequest(0, "checkpurchase", "");
        poll(x::checkPurchaseStatus);
        assertEquals(-100, XPlayer.getLastErrorCode());
    }
}
