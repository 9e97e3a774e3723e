package com.solsatra.android.GAND.GloftG4HP;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Stack;

/**
 * GLiveMain is the social portal the game opens: the portal's web pages
 * between a header (page title, Back, one context button) and a tab bar,
 * with native screens for writing a message, picking its recipients and
 * recommending the game.
 */
public class GLiveMain extends Activity {
  // Settings: the portal's base address and pages, the share pages, the
  // trophy file (under the external storage) and the layout baseline.
  static String baseUrl = "https://live.example/app/";
  static String[] tabPaths = {"home", "live", "search", "games"};
  static String[] interactPaths = {"challenge?uid=", "messages/new?uid=",
      "compare?uid=", "friends/delete?uid=", "friends/add?uid="};
  static String twitterUrl =
      "https://twitter.com/intent/tweet?url=http%3A%2F%2Flive.example%2Fapp%2Fgames";
  static String facebookUrl =
      "https://www.facebook.com/sharer/sharer.php?u=http%3A%2F%2Flive.example%2Fapp%2Fgames";
  static String trophyFile = "GloftG4HP/trophies.txt";
  static int baseWidth = 320;
  static int baseHeight = 480;

  // The engine's languages, their labels and dialog titles.
  static final String[] LANGUAGES = {"en", "fr", "de", "it", "es", "ja", "zh", "pt"};
  static final int[] LABELS = {R.array.glive_en, R.array.glive_fr,
      R.array.glive_de, R.array.glive_it, R.array.glive_es, R.array.glive_ja,
      R.array.glive_zh, R.array.glive_pt};
  static int[] interactTitleIds = {R.string.glive_interact_en,
      R.string.glive_interact_fr, R.string.glive_interact_de,
      R.string.glive_interact_it, R.string.glive_interact_es,
      R.string.glive_interact_ja, R.string.glive_interact_zh,
      R.string.glive_interact_pt};
  static int[] recommendTitleIds = {R.string.glive_recommend_en,
      R.string.glive_recommend_fr, R.string.glive_recommend_de,
      R.string.glive_recommend_it, R.string.glive_recommend_es,
      R.string.glive_recommend_ja, R.string.glive_recommend_zh,
      R.string.glive_recommend_pt};
  static String[] labels;

  // Views.
  static WebView webView;
  static WebView friendsWebView;
  static AbsoluteLayout mainLayout;
  static RelativeLayout headerLayout;
  static LinearLayout tabBar;
  static LinearLayout bottomBar;
  static AbsoluteLayout messageLayout;
  static AbsoluteLayout recipientsLayout;
  static AbsoluteLayout recommendLayout;
  static EditText messageText;
  static EditText addressText;
  static TextView titleLabel;
  static TextView backLabel;
  static TextView editProfileLabel;
  static ImageButton backButton;
  static Button recommendButton;
  static Button interactMenuButton;
  static ImageButton editProfileButton;
  static Button inboxButton;
  static Button addRecipientButton;
  static ImageButton homeTabButton;
  static ImageButton liveTabButton;
  static ImageButton searchTabButton;
  static ImageButton gamesTabButton;
  static AlertDialog currentDialog;

  // Pages, titles and the viewed player.
  static String currentUrl;
  static String mainUrl;
  static String profileUrl;
  static String friendUrlTemplate;
  static String friendId;
  static String friendStatus;
  static String rateStatus;
  static String inviteStatus;
  static String[] pageTitles = new String[64];
  static Stack<String> urlHistory;
  static Stack<Integer> skipCounts;

  // Numbers and flags.
  static float scaleX;
  static float scaleY;
  static int screenWidth;
  static int screenHeight;
  static int languageIndex;
  static int callState;
  static int nextRecipientX;
  static int nextRecipientY;
  static int recipientCount;
  static int recipientRows;
  static int pageDepth;
  static int titlesOnPage;
  static int headerButtonsState;
  static boolean interactMenuButtonAdded;
  static boolean editProfileButtonsAdded;
  static boolean recommendButtonAdded;
  static boolean recommendButtonEnabled;
  static boolean recommendShown;
  static boolean addressHintShown;
  static boolean interactDialogShown;
  static boolean recommendDialogShown;
  static boolean loadingFromHistory;
  static boolean backToFirstPage;
  static boolean twitterSelected;
  static boolean facebookSelected;
  static boolean labelUpdated;
  static boolean friendsSelecting;

  Context activityContext;
  private GLiveJavaScriptInterface jsInterface;
  private PhoneStateListener callListener;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activityContext = this;
    languageIndex = getIntent().getIntExtra("language", 0);
    if (languageIndex < 0 || languageIndex >= LANGUAGES.length) {
      languageIndex = 0;
    }
    labels = getResources().getStringArray(LABELS[languageIndex]);
    DisplayMetrics dm = getResources().getDisplayMetrics();
    screenWidth = dm.widthPixels;
    screenHeight = dm.heightPixels;
    scaleX = screenWidth / (float) baseWidth;
    scaleY = screenHeight / (float) baseHeight;
    mainUrl = profileUrl = baseUrl + "profile";
    friendUrlTemplate = baseUrl + "rate?uid=FRIEND_ID&like=";
    currentUrl = null;
    friendId = friendStatus = rateStatus = inviteStatus = "";
    urlHistory = new Stack<String>();
    skipCounts = new Stack<Integer>();
    pageDepth = titlesOnPage = headerButtonsState = recipientCount = 0;
    recipientRows = 1;
    interactMenuButtonAdded = editProfileButtonsAdded = recommendButtonAdded = recommendButtonEnabled =
        recommendShown = addressHintShown = interactDialogShown = recommendDialogShown =
        loadingFromHistory = backToFirstPage = friendsSelecting = false;

    // Dialog items of every language: positions in the language's labels.
    int[][] lists = {{0, 1, 2, 3, 4}, {6, 7}, {0, 1, 2, 4}, {0, 1, 2, 5},
        {0, 1, 2}, {8, 9}, {8, 9, 10}};
    CharSequence[][][] items = new CharSequence[lists.length][LANGUAGES.length][];
    for (int l = 0; l < LANGUAGES.length; l++) {
      String[] s = getResources().getStringArray(LABELS[l]);
      for (int i = 0; i < lists.length; i++) {
        items[i][l] = new CharSequence[lists[i].length];
        for (int j = 0; j < lists[i].length; j++) {
          items[i][l][j] = s[lists[i][j]];
        }
      }
    }

    // Header: page title, Back and its caption, the context buttons.
    headerLayout = new RelativeLayout(this);
    titleLabel = text(-1);
    headerLayout.addView(titleLabel,
        headerParams(200, 45, RelativeLayout.CENTER_IN_PARENT));
    backButton = button(R.drawable.back_button);
    backButton.setOnTouchListener(new BackButtonTouchListener(this));
    backLabel = text(15);
    recommendButton = button(R.drawable.recommend, getString(recommendTitleIds[languageIndex]));
    recommendButton.setOnTouchListener(
        new RecommendTouchListener(this, items[5], items[6]));
    interactMenuButton = button(R.drawable.interact_new, getString(interactTitleIds[languageIndex]));
    interactMenuButton.setOnTouchListener(new MenuTouchListener(this, items[0],
        items[1], items[2], items[3], items[4]));
    editProfileButton = button(R.drawable.interact);
    editProfileButton.setOnTouchListener(new InteractButtonTouchListener(this));
    editProfileLabel = text(16);
    inboxButton = button(R.drawable.inbox_new_msg, labels[1]);
    inboxButton.setOnTouchListener(new InboxTouchListener(this));

    // The pages: the portal and the friend picker.
    HelloWebViewClient client = new HelloWebViewClient();
    webView = new WebView(this);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.setWebViewClient(client);
    jsInterface = new GLiveJavaScriptInterface();
    webView.addJavascriptInterface(jsInterface, "GLive");
    friendsWebView = new WebView(this);
    friendsWebView.setWebViewClient(client);

    // Tab bar (icons) and below it the tab captions.
    tabBar = new LinearLayout(this);
    bottomBar = new LinearLayout(this);
    ImageButton[] tabs = new ImageButton[4];
    for (int i = 0; i < 4; i++) {
      tabs[i] = button(R.drawable.unselected);
      tabs[i].setId(i + 1);
      tabBar.addView(tabs[i],
          new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
      TextView caption = text(11 + i);
      caption.setId(i + 1);
      caption.setOnClickListener(new MenuClickListener(this));
      bottomBar.addView(caption,
          new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
      if (i < 3) {
        tabs[i].setOnClickListener(new TabClickListener(this));
      }
    }
    tabs[3].setOnTouchListener(new GamesButtonTouchListener(this));
    homeTabButton = tabs[0];
    liveTabButton = tabs[1];
    searchTabButton = tabs[2];
    gamesTabButton = tabs[3];
    homeTabButton.setBackgroundResource(R.drawable.selected);

    mainLayout = new AbsoluteLayout(this);
    place(mainLayout, webView, 0, 45, baseWidth, baseHeight - 105);
    place(mainLayout, headerLayout, 0, 0, baseWidth, 45);
    place(mainLayout, tabBar, 0, baseHeight - 60, baseWidth, 40);
    place(mainLayout, bottomBar, 0, baseHeight - 20, baseWidth, 20);

    // Message screen: recipients ("+", label, chips), text, Cancel, Send.
    messageLayout = new AbsoluteLayout(this);
    recipientsLayout = new AbsoluteLayout(this);
    addRecipientButton = button(R.drawable.plus, "+");
    addRecipientButton.setOnClickListener(new FriendsClickListener(this));
    place(recipientsLayout, addRecipientButton, baseWidth - 50, 25, 45, 46);
    place(recipientsLayout, text(17), 5, 8, 50, 22);
    place(messageLayout, recipientsLayout, 0, 0, baseWidth, 110);
    messageText = new EditText(this);
    place(messageLayout, messageText, 10, 115, baseWidth - 20, 250);
    place(messageLayout, button(18, new ResetSearchClickListener(this)),
        10, 375, 145, 45);
    place(messageLayout, button(19, new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        sendMessage(v);
      }
    }), 165, 375, 145, 45);

    // Recommend-by-mail screen: address, Cancel, Send.
    recommendLayout = new AbsoluteLayout(this);
    recommendLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(screenWidth,
        (int) ((baseHeight - 20) * scaleY), 0, 0));
    addressText = new EditText(this);
    addressText.setOnClickListener(new ClearTextClickListener(this));
    place(recommendLayout, addressText, 10, 10, baseWidth - 20, 200);
    place(recommendLayout, button(18, new ShowSearchClickListener(this)),
        10, 220, 145, 45);
    place(recommendLayout, button(19, new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        sendRecommendation(v);
      }
    }), 165, 220, 145, 45);

    setContentView(mainLayout);
    callListener = new CallStateListener2(this);
    ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
        .listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
    webView.loadUrl(baseUrl + "home?lang=" + LANGUAGES[languageIndex]);
  }

  @Override
  protected void onPause() {
    super.onPause();
    webView.onPause();
  }

  /**
   * The portal stays paused while a phone call goes on.
   */
  @Override
  protected void onResume() {
    super.onResume();
    if (callState == TelephonyManager.CALL_STATE_IDLE) {
      webView.onResume();
    }
  }

  @Override
  protected void onDestroy() {
    ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
        .listen(callListener, PhoneStateListener.LISTEN_NONE);
    super.onDestroy();
  }

  /**
   * Back closes the friend picker.
   */
  @Override
  public void onBackPressed() {
    if (friendsSelecting) {
      closeFriends();
    } else {
      super.onBackPressed();
    }
  }

  /**
   * Records an achievement the game unlocked (called by the engine).
   *
   * @param id the achievement id
   */
  public static void updateTrophyFile(final int id) {
    try {
      File file = new File(Environment.getExternalStorageDirectory(), trophyFile);
      file.getParentFile().mkdirs();
      FileWriter writer = new FileWriter(file, true);
      writer.write(id + "\n");
      writer.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Tab click: selects the tab and loads its first page.
   *
   * @param viewId the id of the tab clicked
   */
  void onMenuClick(final int viewId) {
    ImageButton[] tabs = {homeTabButton, liveTabButton, searchTabButton,
        gamesTabButton};
    for (ImageButton tab : tabs) {
      tab.setBackgroundResource(tab.getId() == viewId
          ? R.drawable.selected : R.drawable.unselected);
    }
    pageDepth = 0;
    titlesOnPage = 0;
    webView.clearHistory();
    webView.loadUrl(baseUrl + tabPaths[viewId - 1]);
    if (headerButtonsState == 1) {
      headerLayout.removeView(backButton);
      headerLayout.removeView(backLabel);
      headerButtonsState = 0;
    }
  }

  /**
   * Shows Back and its caption in the header while a page has a previous one.
   */
  static void updateBackButton() {
    if (pageDepth > 1 && headerButtonsState == 0) {
      RelativeLayout.LayoutParams lp =
          headerParams(60, 35, RelativeLayout.ALIGN_PARENT_LEFT);
      headerLayout.addView(backButton, lp);
      headerLayout.addView(backLabel, lp);
      headerButtonsState = 1;
    } else if (pageDepth < 2 && headerButtonsState == 1) {
      headerLayout.removeView(backButton);
      headerLayout.removeView(backLabel);
      headerButtonsState = 0;
    }
  }

  static boolean needToRemoveFacebook() {
    return false;
  }

  /**
   * An item of the interact menu: loads its page for the viewed player.
   *
   * @param action the position in interactPaths
   */
  static void interact(final int action) {
    interactDialogShown = false;
    webView.loadUrl(baseUrl + interactPaths[action] + friendId);
  }

  /**
   * An item of the recommend menu: the e-mail screen, Twitter or Facebook.
   *
   * @param which the item clicked
   */
  static void recommend(final int which) {
    recommendDialogShown = false;
    if (which == 1) {
      webView.loadUrl(twitterUrl);
    } else if (which == 2) {
      webView.loadUrl(facebookUrl);
    } else {
      mainLayout.removeView(webView);
      mainLayout.removeView(headerLayout);
      mainLayout.removeView(tabBar);
      headerLayout.removeView(recommendButton);
      recommendButtonAdded = false;
      recommendButtonEnabled = recommendShown = addressHintShown = true;
      addressText.setText(labels[20]);
      addressText.setTextColor(Color.GRAY);
      addressText.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
      mainLayout.addView(recommendLayout);
      addressText.requestFocus(); // so that the first tap clears the hint
    }
  }

  /**
   * Send of the message screen: needs a text and a recipient.
   */
  void sendMessage(final View v) {
    String text = messageText.getText().toString();
    if (text.trim().length() == 0) {
      alert(21, new AlertDismissDialogListener(this));
    } else if (recipientCount == 0) {
      alert(22, new AlertCancelDialogListener(this));
    } else {
      String to = "";
      for (int i = 0; i < recipientCount; i++) {
        to += (i > 0 ? "," : "") + recipientsLayout.getChildAt(2 + i).getTag();
      }
      post("messages/send", "to", to, "text", text);
      new ResetSearchClickListener(this).onClick(v);
    }
  }

  /**
   * Send of the recommend-by-mail screen: needs an address.
   */
  void sendRecommendation(final View v) {
    String to = addressText.getText().toString().trim();
    if (addressHintShown || to.length() == 0) {
      alert(23, new EmptyDialogClickListener(this));
    } else {
      post("recommend", "to", to, "lang", LANGUAGES[languageIndex]);
      new ShowSearchClickListener(this).onClick(v);
    }
  }

  private void alert(final int label, final DialogInterface.OnClickListener ok) {
    currentDialog = new AlertDialog.Builder(this).setMessage(labels[label])
        .setPositiveButton(labels[24], ok).create();
    currentDialog.show();
  }

  /**
   * Posts a form to the portal, as the user signed in to its pages.
   */
  static void post(final String path, final String... pairs) {
    new Thread() {
      @Override
      public void run() {
        try {
          String body = "";
          for (int i = 0; i < pairs.length; i += 2) {
            body += (i > 0 ? "&" : "") + pairs[i] + "="
                + URLEncoder.encode(pairs[i + 1], "UTF-8");
          }
          HttpURLConnection c =
              (HttpURLConnection) new URL(baseUrl + path).openConnection();
          String cookie = CookieManager.getInstance().getCookie(baseUrl);
          if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
          }
          c.setDoOutput(true);
          c.getOutputStream().write(body.getBytes("UTF-8"));
          int code = c.getResponseCode();
          c.disconnect();
          if (code >= 400) {
            throw new IOException("HTTP " + code);
          }
        } catch (Exception e) {
          e.printStackTrace();
          // the screen has moved on: tell the user that the form was not sent
          mainLayout.post(new Runnable() {
            @Override
            public void run() {
              Toast.makeText(mainLayout.getContext(), labels[25], Toast.LENGTH_LONG).show();
            }
          });
        }
      }
    }.start();
  }

  /**
   * Leaves the friend picker for the message screen.
   */
  static void closeFriends() {
    mainLayout.removeView(friendsWebView);
    mainLayout.addView(messageLayout);
    friendsSelecting = false;
  }

  /**
   * Adds a picked friend to the recipients, row after row.
   */
  void addRecipient(final String uid, final String name) {
    closeFriends();
    if (nextRecipientX + 80 > baseWidth - 50) {
      nextRecipientX = 5;
      nextRecipientY += 25;
      recipientRows++;
    }
    TextView chip = text(-1);
    chip.setText(name);
    chip.setTag(uid);
    place(recipientsLayout, chip, nextRecipientX, nextRecipientY, 80, 22);
    nextRecipientX += 85;
    recipientCount++;
  }

  private TextView text(final int label) {
    TextView view = new TextView(this);
    view.setGravity(Gravity.CENTER);
    if (label >= 0) {
      view.setText(labels[label]);
    }
    return view;
  }

  private ImageButton button(final int background) {
    ImageButton button = new ImageButton(this);
    button.setBackgroundResource(background);
    return button;
  }

  /** A button that shows its word on its background. */
  private Button button(final int background, final String word) {
    Button button = new Button(this);
    button.setBackgroundResource(background);
    button.setPadding(0, 0, 0, 0);
    button.setTransformationMethod(null); // as written, not in capitals
    button.setTextSize(9);
    button.setText(word);
    return button;
  }

  private Button button(final int label, final View.OnClickListener listener) {
    Button button = new Button(this);
    button.setText(labels[label]);
    button.setOnClickListener(listener);
    return button;
  }

  private static void place(final ViewGroup parent, final View view,
      final int x, final int y, final int w, final int h) {
    parent.addView(view, new AbsoluteLayout.LayoutParams((int) (w * scaleX),
        (int) (h * scaleY), (int) (x * scaleX), (int) (y * scaleY)));
  }

  static RelativeLayout.LayoutParams headerParams(final int w, final int h,
      final int rule) {
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
        (int) (w * scaleX), (int) (h * scaleY));
    lp.addRule(RelativeLayout.CENTER_VERTICAL);
    lp.addRule(rule);
    return lp;
  }

  /**
   * Keeps the page history and shows the header buttons each page has.
   */
  class HelloWebViewClient extends WebViewClient {
    @Override
    public void onPageStarted(final WebView view, final String url,
        final Bitmap favicon) {
      if (view != webView) {
        return;
      }
      if (loadingFromHistory) {
        loadingFromHistory = false;
      } else if (pageDepth == 0) {
        urlHistory.clear();
        skipCounts.clear();
      } else {
        urlHistory.push(currentUrl);
        skipCounts.push(titlesOnPage);
      }
      titlesOnPage = 0;
      currentUrl = url;
      twitterSelected = url.contains("twitter.com");
      facebookSelected = url.contains("facebook.com");
      if (twitterSelected || facebookSelected) {
        // the share sites don't call setTitle: count their page and label it
        jsInterface.setTitle(url);
      }
      headerLayout.removeView(interactMenuButton);
      headerLayout.removeView(editProfileButton);
      headerLayout.removeView(editProfileLabel);
      headerLayout.removeView(recommendButton);
      headerLayout.removeView(inboxButton);
      interactMenuButtonAdded = editProfileButtonsAdded = recommendButtonAdded = false;
      String page = url.split("\\?")[0];
      if (page.endsWith("/profile")) {
        new Thread(new DelayedPostRunnable(this)).start();
      } else if (page.endsWith("/games")) {
        recommendButtonAdded = true;
        headerLayout.addView(recommendButton,
            headerParams(45, 40, RelativeLayout.ALIGN_PARENT_RIGHT));
      } else if (page.endsWith("/messages")) {
        headerLayout.addView(inboxButton,
            headerParams(45, 40, RelativeLayout.ALIGN_PARENT_RIGHT));
      }
    }

    /**
     * The friend picker's pages link a pick as ...?uid=ID&name=NAME.
     */
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
      if (view != friendsWebView || !url.contains("uid=")) {
        return false;
      }
      Uri uri = Uri.parse(url);
      addRecipient(uri.getQueryParameter("uid"), uri.getQueryParameter("name"));
      return true;
    }
  }

  /**
   * What the portal's pages tell the app (window.GLive in the pages).
   */
  class GLiveJavaScriptInterface {
    int index;

    /** Only the portal's own pages steer it, not an outside page such as a share site's. */
    private boolean onPortal() {
      return currentUrl != null && currentUrl.startsWith(baseUrl);
    }

    @JavascriptInterface
    public void setTitle(final String title) {
      if (!onPortal() && !title.equals(currentUrl)) {
        return; // a share site's page is labelled by the app, with its address
      }
      if (backToFirstPage && pageDepth < 0) {
        pageDepth = 0;
      }
      backToFirstPage = false;
      if (pageDepth < pageTitles.length) {
        pageTitles[pageDepth] = title;
      }
      pageDepth++;
      titlesOnPage++;
      labelUpdated = false;
      index = Math.min(pageDepth, pageTitles.length);
      runOnUiThread(new LabelUpdateTask(this));
    }

    @JavascriptInterface
    public void setFriend(final String id, final String isFriend,
        final String canRate, final String canInvite) {
      if (!onPortal()) {
        return;
      }
      friendId = id;
      friendStatus = isFriend;
      rateStatus = canRate;
      inviteStatus = canInvite;
      runOnUiThread(new WebViewUpdateYieldTask(this));
    }

    @JavascriptInterface
    public void updateHeader() {
      if (!onPortal()) {
        return;
      }
      runOnUiThread(new WebViewUpdateTask(this));
    }
  }
}
