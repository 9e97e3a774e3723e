package com.solsatra.android.GAND.GloftG4HP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import com.solsatra.glf.GL2JNILib;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import stubs.glive.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class GLiveMainTest {
  private PortalServer server;
  private ActivityController<GLiveMain> controller;
  private ActivityController<GloftG4HP> game;

  @After
  public void tearDown() {
    if (game != null) {
      game.pause().stop().destroy(); // the game ends, as it does after its own test
    }
    if (server != null) {
      server.stop();
    }
  }

  /** Starts the portal with the Intent GL2JNILib.openGLLive builds. */
  private ActivityController<GLiveMain> start(int language) throws Exception {
    server = new PortalServer();
    GLiveMain.baseUrl = server.baseUrl();
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), GLiveMain.class);
    intent.putExtra("language", language);
    return controller = Robolectric.buildActivity(GLiveMain.class, intent).create();
  }

  private GLiveMain open(int language) throws Exception {
    start(language).start().resume().visible();
    // from here on each URL the web view loads plays its page-load callbacks
    web().performSuccessfulPageLoadClientCallbacks();
    web().getWebViewClient().onPageStarted(GLiveMain.webView, web().getLastLoadedUrl(), null);
    return controller.get();
  }

  private static ShadowWebView web() {
    return shadowOf(GLiveMain.webView);
  }

  private static GLiveMain.GLiveJavaScriptInterface js() {
    return (GLiveMain.GLiveJavaScriptInterface) web().getJavascriptInterface("GLive");
  }

  /** The page at url loads and names itself. */
  private static void page(String url, String title) {
    GLiveMain.webView.loadUrl(url);
    ShadowLooper.idleMainLooper();
    js().setTitle(title);
    ShadowLooper.idleMainLooper();
  }

  private static void touch(View v) {
    long t = SystemClock.uptimeMillis();
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    ShadowLooper.idleMainLooper();
  }

  private static void waitShown(View v) throws InterruptedException {
    for (int i = 0; i < 200 && v.getParent() == null; i++) {
      Thread.sleep(10);
      ShadowLooper.idleMainLooper();
    }
    assertNotNull(v.getParent());
  }

  private static String lastUrl() {
    return web().getLastLoadedUrl();
  }

  private static AlertDialog dialog() {
    return ShadowAlertDialog.getLatestAlertDialog();
  }

  @Test
  public void theGameOpensThePortalInItsLanguage() throws Exception {
    server = new PortalServer();
    GLiveMain.baseUrl = server.baseUrl();
    com.solsatra.android.GAND.GloftG4HP.installer.GameInstaller.sbStarted = true; // data installed: the installer has started the game
    game = Robolectric.buildActivity(GloftG4HP.class).setup();
    GL2JNILib.openGLLive(1);
    Robolectric.buildActivity(GLiveMain.class, shadowOf(game.get()).getNextStartedActivity()).setup();
    assertEquals(GLiveMain.baseUrl + "home?lang=fr", lastUrl());
    assertEquals("Accueil", ((TextView) GLiveMain.bottomBar.getChildAt(0)).getText().toString());
  }

  @Test
  public void theGameRecordsATrophy() throws Exception {
    com.solsatra.android.GAND.GloftG4HP.installer.GameInstaller.sbStarted = true; // data installed: the installer has started the game
    game = Robolectric.buildActivity(GloftG4HP.class).setup();
    GL2JNILib.notifyTrophy(12);
    File file = new File(Environment.getExternalStorageDirectory(), GLiveMain.trophyFile);
    assertEquals("12\n", new String(Files.readAllBytes(file.toPath())));
  }

  @Test
  public void pageTitleAndBackShowInHeader() throws Exception {
    open(0);
    js().setTitle("Home");
    ShadowLooper.idleMainLooper();
    assertEquals("Home", GLiveMain.titleLabel.getText().toString());
    assertNull(GLiveMain.backButton.getParent());
    page(GLiveMain.baseUrl + "news", "News");
    assertEquals("News", GLiveMain.titleLabel.getText().toString());
    assertEquals(GLiveMain.headerLayout, GLiveMain.backButton.getParent());
    assertEquals("Back", GLiveMain.backLabel.getText().toString());
  }

  @Test
  public void backGoesToThePreviousPage() throws Exception {
    open(0);
    String home = lastUrl();
    js().setTitle("Home");
    page(GLiveMain.baseUrl + "news", "News");
    page(GLiveMain.baseUrl + "news/1", "Story");
    touch(GLiveMain.backButton);
    js().setTitle("News");
    ShadowLooper.idleMainLooper();
    assertEquals(GLiveMain.baseUrl + "news", lastUrl());
    assertEquals("News", GLiveMain.titleLabel.getText().toString());
    touch(GLiveMain.backButton);
    assertEquals(home, lastUrl());
    assertNull(GLiveMain.backButton.getParent());
  }

  @Test
  public void tabsLoadTheirPages() throws Exception {
    open(0);
    js().setTitle("Home");
    page(GLiveMain.baseUrl + "news", "News");
    GLiveMain.liveTabButton.performClick();
    ShadowLooper.idleMainLooper();
    assertEquals(GLiveMain.baseUrl + "live", lastUrl());
    assertNull(GLiveMain.backButton.getParent());
    assertTrue(GLiveMain.urlHistory.isEmpty());
    touch(GLiveMain.gamesTabButton);
    assertEquals(GLiveMain.baseUrl + "games", lastUrl());
    assertEquals(GLiveMain.headerLayout, GLiveMain.recommendButton.getParent());
    GLiveMain.bottomBar.getChildAt(2).performClick();
    assertEquals(GLiveMain.baseUrl + "search", lastUrl());
  }

  /** On player 7's profile, with what the page tells, picks an item of the interact menu. */
  private static void interact(String isFriend, String canRate, String canInvite, int item)
      throws InterruptedException {
    page(GLiveMain.baseUrl + "profile?uid=7", "Bob");
    js().setFriend("7", isFriend, canRate, canInvite);
    waitShown(GLiveMain.interactMenuButton);
    touch(GLiveMain.interactMenuButton);
    shadowOf(dialog()).clickOnItem(item);
  }

  @Test
  public void actsOnAnotherPlayersProfile() throws Exception {
    open(0);
    interact("1", "1", "0", 0);
    assertEquals(GLiveMain.baseUrl + "challenge?uid=7", lastUrl());
    interact("1", "1", "0", 3);
    assertEquals("Like", shadowOf(dialog()).getItems()[0].toString());
    shadowOf(dialog()).clickOnItem(0);
    assertEquals(GLiveMain.baseUrl + "rate?uid=7&like=1", lastUrl());
    interact("1", "0", "0", 3);
    assertEquals(GLiveMain.baseUrl + "friends/delete?uid=7", lastUrl());
    interact("0", "0", "1", 3);
    assertEquals(GLiveMain.baseUrl + "friends/add?uid=7", lastUrl());
    interact("0", "0", "0", 2);
    assertEquals(GLiveMain.baseUrl + "compare?uid=7", lastUrl());
  }

  @Test
  public void editsOwnProfile() throws Exception {
    open(0);
    page(GLiveMain.mainUrl, "Me");
    waitShown(GLiveMain.editProfileButton);
    assertNull(GLiveMain.interactMenuButton.getParent());
    touch(GLiveMain.editProfileButton);
    assertEquals(GLiveMain.profileUrl + "/edit", lastUrl());
  }

  /** Opens the message screen from the inbox and picks friend 42. */
  private static void composeTo42() {
    page(GLiveMain.baseUrl + "messages", "Inbox");
    touch(GLiveMain.inboxButton);
    assertEquals(GLiveMain.mainLayout, GLiveMain.messageLayout.getParent());
    GLiveMain.addRecipientButton.performClick();
    assertEquals(GLiveMain.baseUrl + "friends/?select=yes",
        shadowOf(GLiveMain.friendsWebView).getLastLoadedUrl());
    assertTrue(shadowOf(GLiveMain.friendsWebView).getWebViewClient().shouldOverrideUrlLoading(
        GLiveMain.friendsWebView, GLiveMain.baseUrl + "friends/?select=yes&uid=42&name=Ann"));
  }

  @Test
  public void writesAMessageToPickedFriends() throws Exception {
    open(0);
    composeTo42();
    assertEquals(GLiveMain.mainLayout, GLiveMain.messageLayout.getParent());
    assertEquals("Ann", ((TextView) GLiveMain.recipientsLayout.getChildAt(2)).getText().toString());
    GLiveMain.messageText.setText("Hi there");
    GLiveMain.messageLayout.getChildAt(3).performClick();
    Map<String, String> form = server.next();
    assertEquals("/app/messages/send", form.get("path"));
    assertEquals("42", form.get("to"));
    assertEquals("Hi there", form.get("text"));
    assertNull(GLiveMain.messageLayout.getParent());
    assertEquals(2, GLiveMain.recipientsLayout.getChildCount());
  }

  @Test
  public void aMessageThePortalDoesNotGetIsReportedNotSent() throws Exception {
    open(0);
    composeTo42();
    server.stop();
    GLiveMain.messageText.setText("Hi there");
    GLiveMain.messageLayout.getChildAt(3).performClick();
    for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
      Thread.sleep(10);
      ShadowLooper.idleMainLooper();
    }
    assertEquals("Not sent.", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void messageWithoutTextOrRecipientIsRefused() throws Exception {
    open(0);
    composeTo42();
    View send = GLiveMain.messageLayout.getChildAt(3);
    send.performClick();
    assertEquals("Write a message first.", shadowOf(dialog()).getMessage().toString());
    GLiveMain.messageLayout.getChildAt(2).performClick(); // Cancel clears the recipients
    touch(GLiveMain.inboxButton);
    GLiveMain.messageText.setText("Hi");
    send.performClick();
    assertEquals("Add at least one recipient.", shadowOf(dialog()).getMessage().toString());
    assertEquals(GLiveMain.mainLayout, GLiveMain.messageLayout.getParent());
  }

  @Test
  public void recommendsByMailTwitterAndFacebook() throws Exception {
    open(2);
    page(GLiveMain.baseUrl + "games", "Spiele");
    touch(GLiveMain.recommendButton);
    shadowOf(dialog()).clickOnItem(0);
    assertEquals(GLiveMain.mainLayout, GLiveMain.recommendLayout.getParent());
    touch(GLiveMain.addressText); // one tap, then typing
    GLiveMain.addressText.append("ann@example.com");
    GLiveMain.recommendLayout.getChildAt(2).performClick();
    Map<String, String> form = server.next();
    assertEquals("/app/recommend", form.get("path"));
    assertEquals("ann@example.com", form.get("to"));
    assertEquals("de", form.get("lang"));
    assertNull(GLiveMain.recommendLayout.getParent());
    assertEquals(GLiveMain.headerLayout, GLiveMain.recommendButton.getParent());
    touch(GLiveMain.recommendButton);
    shadowOf(dialog()).clickOnItem(2);
    assertEquals(GLiveMain.facebookUrl, lastUrl());
    ShadowLooper.idleMainLooper();
    assertEquals("Facebook", GLiveMain.titleLabel.getText().toString());
    touch(GLiveMain.backButton); // the way back returns to the portal
    assertEquals(GLiveMain.baseUrl + "games", lastUrl());
    js().setTitle("Spiele");
    ShadowLooper.idleMainLooper();
    touch(GLiveMain.recommendButton);
    shadowOf(dialog()).clickOnItem(1);
    assertEquals(GLiveMain.twitterUrl, lastUrl());
    ShadowLooper.idleMainLooper();
    assertEquals("Twitter", GLiveMain.titleLabel.getText().toString());
    int depth = GLiveMain.pageDepth;
    js().setFriend("9", "1", "1", "1"); // the share site's own script can't steer the portal
    js().setTitle("Not the portal");
    assertEquals("", GLiveMain.friendId);
    assertEquals(depth, GLiveMain.pageDepth);
    assertEquals(GLiveMain.headerLayout, GLiveMain.backButton.getParent());
  }

  @Test
  public void phoneCallKeepsThePortalPaused() throws Exception {
    start(0);
    TelephonyManager tm = (TelephonyManager) controller.get().getSystemService(Context.TELEPHONY_SERVICE);
    shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
    controller.start().resume();
    assertFalse(web().wasOnResumeCalled());
    shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
    controller.pause().resume();
    assertTrue(web().wasOnPauseCalled());
    assertTrue(web().wasOnResumeCalled());
  }
}
