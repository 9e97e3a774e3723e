/*
 * Makes sure the game's data files are present and current before it starts the game's main
 * activity. onStart starts a worker thread that runs a numbered state machine in run(), one step
 * per pass, sleeping 20 to 50 ms between passes. The machine checks storage and the license,
 * compares local files with a pack list, offers WiFi or mobile data through dialogs, downloads the
 * pack header and the missing entries, and checks for APK and data updates. Screen changes are
 * posted to the main thread as runnables, and onDialogButton changes state and subState from the
 * UI thread while the worker reads them. When the loop reaches state 21 it starts the game class
 * if result is 0 and proceedFlag is set, then finishes.
 */
package com.solsatra.android.GAND.GloftG4HP.installer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import com.solsatra.android.GAND.GloftG4HP.R;
import com.solsatra.android.GAND.GloftG4HP.DRM.Gloft.GloftDRM;
import com.solsatra.android.GAND.GloftG4HP.GLUtils.Device;
import com.solsatra.android.GAND.GloftG4HP.GLUtils.SUtils;
import com.solsatra.android.GAND.GloftG4HP.GLUtils.XPlayer;
import com.solsatra.android.GAND.GloftG4HP.GLUtils.ZipFile;
import com.solsatra.android.GAND.GloftG4HP.PushNotification.C2DMAndroidUtils;
import com.solsatra.android.GAND.GloftG4HP.installer.utils.CRC;
import com.solsatra.android.GAND.GloftG4HP.installer.utils.Downloader;
import com.solsatra.android.GAND.GloftG4HP.installer.utils.HttpClient;
import com.solsatra.android.GAND.GloftG4HP.installer.utils.InstallerConstants;
import com.solsatra.android.GAND.GloftG4HP.installer.utils.ResourceEntry;
import com.solsatra.android.GAND.GloftG4HP.installer.utils.ResourceLoader;
import com.solsatra.android.GAND.GloftG4HP.installer.utils.SettingsLoader;
import com.solsatra.android.GAND.GloftG4HP.installer.utils.Tracker;
import com.solsatra.android.GAND.GloftG4HP.installer.utils.Tracking;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * Implements Runnable so onStart can give the activity itself to a worker thread. run() owns the
 * state machine, while lifecycle callbacks and onDialogButton update the shared fields from the
 * main thread.
 */
public class GameInstaller extends Activity implements InstallerConstants, Runnable {
    /**
     * Dialog identifiers, stored in dialogType and passed to showLayout with a layout resource.
     * The values skip 6, 11, 12 and 15, and GetLayoutName labels LAYOUT_BLACK as LAYOUT_MAIN.
     */
    public static final int LAYOUT_BLACK = 24;
    public static final int LAYOUT_CHECKING_REQUIRED_FILES = 0;
    public static final int LAYOUT_CONFIRM_3G = 1;
    public static final int LAYOUT_CONFIRM_UPDATE = 2;
    public static final int LAYOUT_CONFIRM_WAITING_FOR_WIFI = 3;
    public static final int LAYOUT_DOWNLOAD_ANYTIME = 4;
    public static final int LAYOUT_DOWNLOAD_FILES = 5;
    public static final int LAYOUT_DOWNLOAD_FILES_CANCEL_QUESTION = 7;
    public static final int LAYOUT_DOWNLOAD_FILES_ERROR = 8;
    public static final int LAYOUT_DOWNLOAD_FILES_NO_WIFI_QUESTION = 9;
    public static final int LAYOUT_DOWNLOAD_FILES_QUESTION = 10;
    public static final int LAYOUT_LICENSE_INFO = 13;
    public static final int LAYOUT_LOGO = 14;
    public static final int LAYOUT_NO_DATA_CONNECTION_FOUND = 16;
    public static final int LAYOUT_RETRY_UPDATE_VERSION = 17;
    public static final int LAYOUT_SD_SPACE_INFO = 18;
    public static final int LAYOUT_SEARCHING_FOR_NEW_VERSION = 19;
    public static final int LAYOUT_SEARCHING_FOR_WIFI = 20;
    public static final int LAYOUT_SUCCESS_DOWNLOADED = 21;
    public static final int LAYOUT_VERIFYING_FILES = 22;
    public static final int LAYOUT_WAITING_FOR_WIFI = 23;
    public static TelephonyManager mDeviceInfo;
    private static AlertDialog m_Dialog;
    /**
     * Bytes the Downloader reported on its last monitor call; downloadedKb is this value shifted
     * right by 10.
     */
    public static int m_iDownloadedSize;
    /**
     * Sum of getLength over the entries still to fetch. computeRequired rebuilds it, and it is
     * handed to the Downloader as the total to download.
     */
    public static int m_iRealRequiredSize;
    /**
     * Static, so a later pass through download step 6 restarts the existing Downloader with the
     * new file list instead of building another one.
     */
    public static Downloader m_pDownloader;
    /**
     * Set just before the game activity is launched. It stops the worker loop and stops onDestroy
     * from killing the process.
     */
    public static boolean sbStarted = false;
    /**
     * True while the window lacks focus. run() waits on it before launching the game, so the game
     * starts only when the installer is in front.
     */
    public static boolean s_isPauseGame = false;
    /**
     * Set at the end of a normal onCreate and cleared in onDestroy.
     */
    public static GameInstaller m_sInstance = null;
    public static String mPreferencesName = "GloftG4HPPrefs";
    /**
     * Starts true, so the first update pass asks about a new APK. stepInstall sets it false to run
     * a second pass that checks the data version.
     */
    private static boolean sUpdateAPK = true;
    public static String m_portalCode = "";
    static String INSTALLER_ADS_URL = "http://ads.example/redir/androidwebnews.php?lg=#LANG#&from=#GAME#&udid=#ID#&version=100";
    /**
     * Storage folder for the game data. onCreate replaces this default with the saved or chosen
     * folder. An empty value means computeRequired still has to pick one from sdFolderCandidates.
     */
    public static String sd_folder = "/sdcard/gameloft/games/GloftG4HP";
    /**
     * sd_folder plus a trailing slash. Each place that changes sd_folder resets it, and every pack
     * entry path is built on it.
     */
    static String DATA_PATH = sd_folder + "/";
    // The QA settings file, in the app's own data folder (not on shared storage, where other apps can write).
    static String QA_CONFIG_PATH = "/data/data/com.solsatra.android.GAND.GloftG4HP/qaTestingConfigs.txt";
    /**
     * Pack offset of the next byte the open range stream will deliver. prepareEntry opens a new
     * range only when an entry's offset differs from it.
     */
    static long slLastIndex = 0;
    /**
     * Reachability answer written by ReachabilityChecker; null means no answer has arrived yet.
     */
    public static Boolean isReached = null;
    /**
     * Set in onPause and cleared in onResume. While it is set, the worker idles outside the
     * download states, and progress goes to the notification instead of the screen.
     */
    public static boolean bIsPaused = false;
    /**
     * Tap tracking for the hidden diagnostic dialogs in onTouchEvent. A tap counts only when it
     * follows the previous one within m_delayTime milliseconds.
     */
    private static long startTime = 0;
    private static int leftTapCount = 0;
    private static int rightTapCount = 0;
    private static int TAP_COUNT_MAX = 3;
    /**
     * Side length in pixels of the square hot spots in the top corners. It is computed on the
     * first touch.
     */
    private static int m_toastSize = 0;
    private static int m_delayTime = 1500;
    private static int m_toastExtra = 20;
    /**
     * Guards m_errorMessage, which both the worker thread and UI callbacks append to.
     */
    private static Object m_objectToastLock = new Object();
    /**
     * Space-separated error codes gathered since the last error state. setState moves them to
     * m_prevErrorMessage on entering state 1, 5, 14 or 31, and the corner dialog shows that copy.
     */
    private static String m_errorMessage = "";
    private static String m_prevErrorMessage = "";
    /**
     * Progress through the corner sequence. A is set by the first left tap, B by a right tap after
     * it, and C by a second left tap.
     */
    private static boolean statePressA = false;
    private static boolean statePressB = false;
    private static boolean statePressC = false;
    /**
     * Both are -1 until a pack list loads. They are shown only by the corner information dialog.
     */
    private static long pack_biggestFile = -1;
    private static int pack_NoFiles = -1;
    private NotificationManager notificationManager;
    private DecimalFormat decimalFormat;
    private AssetManager assetManager;
    private HttpClient httpClient;
    /**
     * Every entry from pack.info, in pack order. It is null when the file is missing or fails to
     * parse.
     */
    Vector resourceList;
    /**
     * Step within the current state. setState resets it to -1, and the next worker pass turns -1
     * into the first step of the new state.
     */
    private int subState;
    /**
     * The subState to return to when the download cancel question is answered no.
     */
    private int savedSubState;
    private String currentFileName;
    /**
     * State before the last setState. State 12 reads it to pick its first step, and state 6 reads
     * it to pick its failure path.
     */
    private int previousState;
    private int unusedState;
    private XPlayer xPlayer;
    private ResourceLoader resourceLoader;
    private SettingsLoader settingsLoader;
    /**
     * Pairs of candidate folder and free megabytes. They are filled only when chooseSdFolder finds
     * no folder that already holds data.
     */
    private Vector sdFolderCandidates;
    private ArrayList pendingList;
    private Notification notification;
    private PendingIntent pendingIntent;
    private Handler uiHandler;
    private WifiManager wifiManager;
    private ConnectivityManager connectivityManager;
    private WifiManager.WifiLock wifiLock;
    private PowerManager.WakeLock wakeLock;
    /**
     * Body of the current HTTP response. The pack header and then the entry bytes are read from it
     * in order.
     */
    private DataInputStream dataStream;
    private String deviceModel;
    private Device device;
    /**
     * Current top-level state, read by the worker loop on every pass; state 21 ends the loop.
     */
    public int state;
    /**
     * Data version from the x-gl-version header, or 1 when a QA data link is used. It is -1 until
     * known.
     */
    private int currentVersion = -1;
    private boolean isGenericBuild = true;
    private boolean useDataLink = false;
    private GloftDRM drm = null;
    /**
     * Local copy of the pack header. onCreate points it at the app's data directory.
     */
    private String packInfoPath;
    private boolean drmOk;
    int drmError;
    private final boolean flagR;
    private final boolean flagS;
    private final boolean flagT;
    private int maxRetries;
    private final int modeWifi3G;
    private final int modeWifiOnly;
    private final int modeWifi3GOrange;
    /**
     * 0 allows WiFi or mobile data, 1 is WiFi only, and 2 is the third carrier mode.
     * detectWifiMode sets it when the logo state begins.
     */
    int wifiMode;
    /**
     * Set after the system WiFi settings are opened in WiFi-only mode. Once WiFi is connected,
     * onResume or state 6 starts the download and clears it.
     */
    private boolean resumeWifiPending;
    /**
     * Largest single read, 32768 bytes, used both for the pack header and for each chunk of an
     * entry.
     */
    private final int chunkSize;
    /**
     * One fixed id, so progress, success and failure notices replace each other instead of
     * stacking up.
     */
    private final int notificationId;
    private final String packageClassName;
    private String dataUrl;
    /**
     * Entries that computeRequired found missing or damaged, kept in pack order so offsets rise as
     * the list is walked.
     */
    private Vector requiredFiles;
    /**
     * Bytes needed on storage: getSize of each required entry plus the largest getLength. Download
     * step 6 sets it to m_iRealRequiredSize once the Downloader starts.
     */
    private long requiredBytes;
    int freeSpaceMb;
    int requiredMb;
    /**
     * When true, computeRequired also verifies each file's CRC. State 20 turns it on for one pass.
     */
    private boolean checkChecksums;
    /**
     * Bytes of the whole pack, required lengths plus skipped lengths. It is the total in the
     * progress text.
     */
    long totalSize;
    /**
     * Lengths of entries already valid on storage. The progress text counts them as already done.
     */
    long skippedSize;
    private int resultOk;
    private int resultIoError;
    private int resultNotFound;
    private int resultReserved;
    private int resultFailed;
    private int resultPending;
    /**
     * Outcome of the last network or file step: 0 for success, -1 or -2 from stream errors, -4 for
     * a failed entry, -5 for an entry still in progress.
     */
    private int result;
    private boolean started;
    /**
     * Minimum time in milliseconds that the logo stays up in state 3.
     */
    private final int logoDelayMs;
    /**
     * In state 7, while the window has focus, the installer moves to the back once this many
     * milliseconds have passed since the last focus change.
     */
    private final int backgroundDelayMs;
    private long layoutStartMs;
    private long lastFocusMs;
    private int state0;
    private int state1;
    private int state2;
    private int state3;
    private int state4;
    private int state5;
    private int state6;
    private int state7;
    private int state8;
    private int state9;
    private int state10;
    private int state11;
    private int state12;
    private int state13;
    private int state14;
    private int state19;
    private int state20;
    private int state21;
    private int state23;
    private int state24;
    private int state25;
    private int state26;
    private int state27;
    private int state28;
    private int state29;
    private int state30;
    private int state31;
    private int state32;
    private int state33;
    private int subStateNone;
    private int subState0;
    private int subState1;
    private int subState2;
    private int subState3;
    private int subState4;
    private int subState5;
    private int subState6;
    private int subState7;
    private int subState8;
    private int subState9;
    private int subState10;
    private int fileCount;
    private int dialogStep0;
    private int dialogStep1;
    private int dialogStep2;
    private int dialogStep3;
    private int choice0;
    private int choice1;
    private int choice2;
    private int choice3;
    /**
     * Four flags, where 1 marks a problem: [0] no mounted storage, [1] too little free space, [2]
     * files to download, [3] stored version marker is not 100.
     */
    private int[] checkResults;
    /**
     * -1 until chosen, 0 for mobile data only, 1 for WiFi. A running download fails if the network
     * stops matching this mode.
     */
    int networkMode;
    /**
     * Applied after the loop ends. WiFi is switched off if the installer switched it on to
     * download, or back on if it was switched off to use mobile data.
     */
    private boolean wifiDisableOnExit;
    private boolean wifiEnableOnExit;
    private FileOutputStream outputStream;
    /**
     * Bytes of the current entry still to read.
     */
    private int remainingBytes;
    /**
     * Bytes below 1 KB that are not yet counted in downloadedKb.
     */
    private int bytesCarry;
    private ResourceEntry currentEntry;
    private int currentEntrySize;
    /**
     * installDone keeps setState(21) from being sent into the update check again. proceedFlag
     * decides whether the game starts when the loop ends.
     */
    private boolean tickDone;
    private boolean installDone;
    private boolean proceedFlag;
    private int wifiStepA;
    /**
     * wifiStep walks waitForWifi through its steps. waitCount counts one-second waits up to
     * maxWaitCount.
     */
    private int wifiStep;
    private int waitCount;
    private int maxWaitCount;
    /**
     * Set when the user starts a download. State 13 then reports the finish once and releases the
     * locks.
     */
    public boolean downloadStarted;
    /**
     * Makes state 2 run its checks only once per worker thread.
     */
    private boolean initDone;
    /**
     * KB fetched in the current download. During a full check in state 20 it holds the number of
     * entries checked instead.
     */
    int downloadedKb;
    private NetworkInfo activeNetwork;
    /**
     * True while an update request is pending. It keeps stepInstall from ending the update flow
     * with state 21.
     */
    private boolean pendingSetup;
    boolean airplaneMode;
    private final int networkModeMobile;
    private final int networkModeWifi;
    private final int networkModeCombined;
    private final int networkModeReserved;
    private Vector unusedVector;
    private boolean hasFocus;
    private BroadcastReceiver airplaneReceiver;
    private BroadcastReceiver wifiReceiver;
    /**
     * Set once the user chose to wait for WiFi in the background. It changes how state 6 and
     * failures in state 12 are handled.
     */
    private boolean wifiListening;
    private boolean extraFlag;
    public boolean pollActive;
    private int pendingResult;
    /**
     * -1 until a layout is shown. onResume re-posts dialogLayoutId with this id, and
     * onDialogButton and the back key switch on it.
     */
    int dialogType;
    int dialogLayoutId;
    int previousDialogType;
    public View.OnClickListener clickListener;
    /**
     * Throttle for progress notifications: at most one every notifyIntervalMs milliseconds.
     */
    private long lastNotifyMs;
    private long notifyIntervalMs;
    /**
     * Header length taken from the first int of the pack stream. Range requests and the Downloader
     * get packHeaderSize + 4 as their base offset.
     */
    private int packHeaderSize;
    /**
     * Index into requiredFiles of the entry being fetched; the cancel path deletes that entry's
     * zip.
     */
    private int entryIndex;

    /**
     * Sets the fixed parameters and the initial flags. onCreate replaces packInfoPath with a path
     * under the app's data directory. SUtils gets this activity as its context here, before
     * onCreate runs.
     */
    public GameInstaller() {
        packInfoPath = "/data/data/com.solsatra.android.GAND.GloftG4HP/pack.info";
        drmOk = false;
        drmError = 0;
        flagR = false;
        flagS = true;
        flagT = true;
        maxRetries = 7;
        modeWifi3G = 0;
        modeWifiOnly = 1;
        modeWifi3GOrange = 2;
        wifiMode = 0;
        resumeWifiPending = false;
        chunkSize = 32768;
        notificationId = 7176;
        packageClassName = "com.solsatra.android.GAND.GloftG4HP.GloftG4HP";
        dataUrl = "";
        requiredFiles = new Vector();
        requiredBytes = 0;
        freeSpaceMb = 0;
        requiredMb = 0;
        checkChecksums = false;
        totalSize = 0;
        skippedSize = 0;
        resultOk = 0;
        resultIoError = -1;
        resultNotFound = -2;
        resultReserved = -3;
        resultFailed = -4;
        resultPending = -5;
        result = 0;
        started = false;
        logoDelayMs = 3000;
        backgroundDelayMs = 30000;
        layoutStartMs = 0;
        lastFocusMs = 0;
        state0 = 0;
        state1 = 1;
        state2 = 2;
        state3 = 3;
        state4 = 4;
        state5 = 5;
        state6 = 6;
        state7 = 7;
        state8 = 8;
        state9 = 9;
        state10 = 10;
        state11 = 11;
        state12 = 12;
        state13 = 13;
        state14 = 14;
        state19 = 19;
        state20 = 20;
        state21 = 21;
        state23 = 23;
        state24 = 24;
        state25 = 25;
        state26 = 26;
        state27 = 27;
        state28 = 28;
        state29 = 29;
        state30 = 30;
        state31 = 31;
        state32 = 32;
        state33 = 33;
        subStateNone = -1;
        subState0 = 0;
        subState1 = 1;
        subState2 = 2;
        subState3 = 3;
        subState4 = 4;
        subState5 = 5;
        subState6 = 6;
        subState7 = 7;
        subState8 = 8;
        subState9 = 9;
        subState10 = 10;
        fileCount = 0;
        dialogStep0 = 0;
        dialogStep1 = 1;
        dialogStep2 = 2;
        dialogStep3 = 3;
        choice0 = 0;
        choice1 = 1;
        choice2 = 2;
        choice3 = 3;
        checkResults = new int[]{0, 0, 0, 0};
        networkMode = -1;
        wifiDisableOnExit = false;
        wifiEnableOnExit = false;
        outputStream = null;
        remainingBytes = 0;
        bytesCarry = 0;
        currentEntry = null;
        currentEntrySize = 0;
        tickDone = false;
        installDone = false;
        proceedFlag = true;
        wifiStepA = 0;
        wifiStep = 0;
        waitCount = 0;
        maxWaitCount = 30;
        downloadStarted = false;
        initDone = false;
        downloadedKb = 0;
        activeNetwork = null;
        pendingSetup = false;
        airplaneMode = false;
        networkModeMobile = 0;
        networkModeWifi = 1;
        networkModeCombined = 2;
        networkModeReserved = 3;
        hasFocus = false;
        airplaneReceiver = null;
        wifiReceiver = null;
        wifiListening = false;
        extraFlag = false;
        pollActive = true;
        pendingResult = 0;
        dialogType = -1;
        dialogLayoutId = 0;
        previousDialogType = 0;
        clickListener = new ButtonClickListener(this);
        lastNotifyMs = 0;
        notifyIntervalMs = 1000;
        packHeaderSize = 0;
        entryIndex = 0;
        SUtils.setContext(this);
    }

    /**
     * Builds the configuration code shown in both diagnostic dialogs: five fixed digits, then one
     * digit for wifiMode (0 gives 1, 1 gives 0, 2 gives 2, anything else x), then two fixed
     * suffixes. For example, wifiMode 1 gives 110210 followed by the suffixes.
     */
    private String buildConfigString() {
        String s = "" + "1";
        s += "1";
        s += "0";
        s += "2";
        s += "1";
        switch (wifiMode) {
            case 0:
                s += "1";
                break;
            case 1:
                s += "0";
                break;
            case 2:
                s += "2";
                break;
            default:
                s += "x";
                break;
        }
        s += "-gl_shop";
        s += "-1273";
        return s;
    }

    /**
     * Marks the installer as waiting for WiFi in the background and registers WifiStateReceiver
     * for NETWORK_STATE_CHANGED_ACTION. An existing receiver is kept, so a second one is never
     * registered.
     */
    private void registerWifiReceiver() {
        wifiListening = true;
        if (wifiReceiver == null) {
            pollActive = true;
            wifiReceiver = new WifiStateReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            registerReceiver(wifiReceiver, filter);
        }
    }

    /**
     * Unregisters the WiFi receiver and drops it, so a later registration builds a new one.
     */
    private void unregisterWifiReceiver() {
        if (wifiReceiver != null) {
            unregisterReceiver(wifiReceiver);
            wifiReceiver = null;
        }
    }

    /**
     * Maps the back key to the button each dialog treats as its closing choice. On the no-WiFi
     * question it acts only in WiFi-only mode, and on the waiting-for-WiFi screen it acts as no.
     */
    private void handleBackKey() {
        switch (dialogType) {
            case LAYOUT_CONFIRM_3G:
                onDialogButton(R.id.data_downloader_no);
                return;
            case LAYOUT_CONFIRM_UPDATE:
                onDialogButton(R.id.data_downloader_no);
                return;
            case LAYOUT_CONFIRM_WAITING_FOR_WIFI:
                onDialogButton(R.id.data_downloader_cancel);
                return;
            case LAYOUT_DOWNLOAD_ANYTIME:
                onDialogButton(R.id.data_downloader_yes);
                return;
            case LAYOUT_DOWNLOAD_FILES:
                onDialogButton(R.id.data_downloader_cancel);
                return;
            case LAYOUT_DOWNLOAD_FILES_CANCEL_QUESTION:
                onDialogButton(R.id.data_downloader_no);
                return;
            case LAYOUT_DOWNLOAD_FILES_ERROR:
                onDialogButton(R.id.data_downloader_no);
                return;
            case LAYOUT_DOWNLOAD_FILES_NO_WIFI_QUESTION:
                // In WiFi-only mode this breaks out to press no, which gives up on WiFi. In the
                // other modes back does nothing here.
                if (wifiMode == 1) {
                    break;
                }
                return;
            case LAYOUT_DOWNLOAD_FILES_QUESTION:
                onDialogButton(R.id.data_downloader_no);
                return;
            case LAYOUT_LICENSE_INFO:
                onDialogButton(R.id.data_downloader_yes);
                return;
            case LAYOUT_NO_DATA_CONNECTION_FOUND:
                onDialogButton(R.id.data_downloader_no);
                return;
            case LAYOUT_RETRY_UPDATE_VERSION:
                onDialogButton(R.id.data_downloader_no);
                return;
            case LAYOUT_SD_SPACE_INFO:
                onDialogButton(R.id.data_downloader_yes);
                return;
            case LAYOUT_SEARCHING_FOR_WIFI:
                onDialogButton(R.id.data_downloader_cancel);
                return;
            case LAYOUT_SUCCESS_DOWNLOADED:
                onDialogButton(R.id.data_downloader_yes);
                return;
            case LAYOUT_WAITING_FOR_WIFI:
                break;
            default:
                return;
        }
        onDialogButton(R.id.data_downloader_no);
    }

    /**
     * Prepares a notification whose tap reopens this activity with FLAG_ACTIVITY_SINGLE_TOP, so an
     * instance already on top is reused instead of a second one being stacked.
     */
    private void initNotification() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Intent intent = new Intent(this, GameInstaller.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        notification = new Notification();
        notification.icon = R.drawable.icon;
        notification.when = System.currentTimeMillis();
        notification.contentIntent = pendingIntent;
    }

    /**
     * Ends the whole process: killProcess on API levels above 7, System.exit on older ones.
     */
    public static void Exit() {
        if (Build.VERSION.SDK_INT > 7) {
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            System.exit(0);
        }
    }

    // True when the last saved update check is at least a week old.
    private boolean shouldRefreshInstallTime() {
        String tmpStr;
        // The InsTime file holds seconds since the epoch followed by a slash. A missing file is
        // created with the current time and does not count as due. Three cases rewrite the file:
        // more than two tokens, a saved time in the future, or an age of at least 604800 seconds.
        // Example: saved 1000, now 605800, age 604800, so the method returns true and saves
        // 605800; a second call in the same run then returns false.
        if (!new File(DATA_PATH + "InsTime").exists()) {
            SaveDateLastUpdate();
        } else {
            tmpStr = SUtils.ReadFile(DATA_PATH + "InsTime");
            String[] timeTokens = tmpStr.split("/");
            long oldUpdate = Long.parseLong(timeTokens[0]);
            long currentTime = System.currentTimeMillis() / 1000;
            if (timeTokens.length > 2) {
                SaveDateLastUpdate();
            } else if (currentTime - oldUpdate >= 604800) {
                SaveDateLastUpdate();
                return true;
            } else if (currentTime - oldUpdate < 0) {
                SaveDateLastUpdate();
            }
        }
        return false;
    }

    /**
     * Parses pack.info into resourceList and records the largest entry and the entry count for the
     * diagnostic dialog. A missing or unreadable file leaves resourceList null, because it is
     * cleared before loading and any exception is dropped.
     */
    private void loadPackInfo() {
        deviceModel = Build.MANUFACTURER + Build.MODEL;
        resourceLoader = null;
        resourceLoader = new ResourceLoader(this);
        try {
            resourceList = null;
            resourceList = resourceLoader.loadFile(packInfoPath);
            pack_biggestFile = resourceLoader.getMaxSize();
            pack_NoFiles = resourceList.size();
        } catch (Exception ex) {
        }
    }

    /**
     * Takes the version from an update-check response. It keeps the text before DOWNLOAD_URL (or
     * before SERVER_URL once sUpdateAPK is false), then the part after VERSION_AVAILABLE with two
     * characters cut from each end. If that part is a colon, a space, 3.2 and a CR LF pair, the
     * result is 3.2. Any exception, such as a missing marker, returns 3.1.4.
     */
    private static String GetCurrentVersion(String urls) {
        String sRet = "3.1.4";
        try {
            String[] tmpSplit = !sUpdateAPK ? urls.split("SERVER_URL") : new String[]{""};
            tmpSplit = sUpdateAPK ? urls.split("DOWNLOAD_URL") : tmpSplit;
            tmpSplit = tmpSplit[0].split("VERSION_AVAILABLE");
            sRet = tmpSplit[1].substring(2, tmpSplit[1].length() - 2);
        } catch (Exception e) {
        }
        return sRet;
    }

    /**
     * Debug name for a layout id; an id without a case gives Unknown Layout(n).
     */
    private static String GetLayoutName(int index) {
        String sRet;
        switch (index) {
            case LAYOUT_CONFIRM_WAITING_FOR_WIFI:
                sRet = "LAYOUT_CONFIRM_WAITING_FOR_WIFI";
                break;
            case LAYOUT_CHECKING_REQUIRED_FILES:
                sRet = "LAYOUT_CHECKING_REQUIRED_FILES";
                break;
            case LAYOUT_CONFIRM_3G:
                sRet = "LAYOUT_CONFIRM_3G";
                break;
            case LAYOUT_CONFIRM_UPDATE:
                sRet = "LAYOUT_CONFIRM_UPDATE";
                break;
            case LAYOUT_DOWNLOAD_ANYTIME:
                sRet = "LAYOUT_DOWNLOAD_ANYTIME";
                break;
            case LAYOUT_NO_DATA_CONNECTION_FOUND:
                sRet = "LAYOUT_NO_DATA_CONNECTION_FOUND";
                break;
            case LAYOUT_LOGO:
                sRet = "LAYOUT_LOGO";
                break;
            case LAYOUT_DOWNLOAD_FILES:
                sRet = "LAYOUT_DOWNLOAD_FILES";
                break;
            case LAYOUT_DOWNLOAD_FILES_CANCEL_QUESTION:
                sRet = "LAYOUT_DOWNLOAD_FILES_CANCEL_QUESTION";
                break;
            case LAYOUT_DOWNLOAD_FILES_ERROR:
                sRet = "LAYOUT_DOWNLOAD_FILES_ERROR";
                break;
            case LAYOUT_DOWNLOAD_FILES_NO_WIFI_QUESTION:
                sRet = "LAYOUT_DOWNLOAD_FILES_NO_WIFI_QUESTION";
                break;
            case LAYOUT_DOWNLOAD_FILES_QUESTION:
                sRet = "LAYOUT_DOWNLOAD_FILES_QUESTION";
                break;
            case LAYOUT_LICENSE_INFO:
                sRet = "LAYOUT_LICENSE_INFO";
                break;
            case LAYOUT_BLACK:
                sRet = "LAYOUT_MAIN";
                break;
            case LAYOUT_RETRY_UPDATE_VERSION:
                sRet = "LAYOUT_RETRY_UPDATE_VERSION";
                break;
            case LAYOUT_SD_SPACE_INFO:
                sRet = "LAYOUT_SD_SPACE_INFO";
                break;
            case LAYOUT_SEARCHING_FOR_NEW_VERSION:
                sRet = "LAYOUT_SEARCHING_FOR_NEW_VERSION";
                break;
            case LAYOUT_SEARCHING_FOR_WIFI:
                sRet = "LAYOUT_SEARCHING_FOR_WIFI";
                break;
            case LAYOUT_SUCCESS_DOWNLOADED:
                sRet = "LAYOUT_SUCCESS_DOWNLOADED";
                break;
            case LAYOUT_VERIFYING_FILES:
                sRet = "LAYOUT_VERIFYING_FILES";
                break;
            case LAYOUT_WAITING_FOR_WIFI:
                sRet = "LAYOUT_WAITING_FOR_WIFI";
                break;
            default:
                sRet = "Unknown Layout(" + index + ")";
                break;
        }
        return sRet;
    }

    /**
     * Returns the text from the first http onward. Text that has no http makes substring throw,
     * because indexOf returns -1.
     */
    private static String GetUrl(String text) {
        return text.substring(text.indexOf("http"));
    }

    // Reads the pack header from the data stream and stores it as pack.info.
    private boolean downloadPackInfo() {
        boolean bRet = false;
        if (dataStream != null) {
            try {
                // The stream must be at the start of the pack. readInt takes a 4-byte big-endian
                // length, and exactly that many header bytes are copied in reads of at most
                // chunkSize; a 70000-byte header is read as 32768, 32768 and 4464 bytes. Any
                // exception, such as a stream that ends early under readFully, returns false and
                // may leave a partial pack.info.
                packHeaderSize = dataStream.readInt();
                File destFilePath = new File(packInfoPath);
                if (destFilePath.exists()) {
                    destFilePath.delete();
                }
                destFilePath.createNewFile();
                FileOutputStream fos = new FileOutputStream(packInfoPath);
                try {
                    int readed = 0;
                    int writenum = 0;
                    while (readed < packHeaderSize) {
                        writenum = packHeaderSize - readed;
                        if (writenum > chunkSize) {
                            writenum = chunkSize;
                        }
                        byte[] tmp = new byte[writenum];
                        dataStream.readFully(tmp);
                        fos.write(tmp);
                        fos.flush();
                        readed += writenum;
                    }
                } finally {
                    fos.close();
                }
                bRet = true;
            } catch (Exception ex) {
            }
        }
        return bRet;
    }

    /**
     * Returns 1 while no version is known (currentVersion below 0), otherwise 0.
     */
    private int isVersionUnset() {
        return currentVersion < 0 ? 1 : 0;
    }

    // True when the given path resolves to a location inside DATA_PATH.
    private static boolean isInDataFolder(String path) {
        // Canonical paths resolve .. segments and symbolic links, so a pack folder like ../other
        // cannot leave the data folder. The separator added to the base keeps a sibling folder
        // such as GloftG4HPextra from matching the base GloftG4HP. An IOException counts as
        // outside.
        try {
            String base = new File(DATA_PATH).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Writes the current time as seconds plus a slash, such as 12345/, which is the format
     * shouldRefreshInstallTime splits on.
     */
    private static boolean SaveDateLastUpdate() {
        String tmpStr = String.format("%d/", System.currentTimeMillis() / 1000);
        SUtils.WriteFile(DATA_PATH + "InsTime", tmpStr);
        return true;
    }

    /**
     * Stores one check flag, using the same index layout as checkResults.
     */
    private void setCheck(int index, int value) {
        checkResults[index] = value;
    }

    /**
     * Mode 12 shows a progress bar and is dropped if the last notice was posted within
     * notifyIntervalMs. Modes 13 and 14 show the success or failure text and also toast it. The
     * notification is built here if initNotification has not run. Any exception is caught inside,
     * so a notification problem does not reach the worker loop.
     */
    private void showNotification(int mode, String text, int total, int downloaded) {
        try {
            if (mode == 12 && System.currentTimeMillis() - lastNotifyMs <= notifyIntervalMs) {
                return;
            }
            String tmp;
            String titleStr = getString(R.string.app_name);
            if (notification == null) {
                if (notificationManager == null) {
                    notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                }
                Intent n = new Intent(this, GameInstaller.class);
                n.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                pendingIntent = PendingIntent.getActivity(this, 0, n, 0);
                notification = new Notification();
                notification.icon = R.drawable.icon;
                notification.when = System.currentTimeMillis();
                notification.contentIntent = pendingIntent;
            }
            switch (mode) {
                case 12:
                    notification.contentView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.gi_notification_progress_bar);
                    // Both progress values are in KB, as computed by the caller; a 10485760-byte
                    // pack gives a maximum of 10241.
                    notification.contentView.setProgressBar(R.id.notification_progress, total, downloaded, false);
                    notification.contentView.setTextViewText(R.id.txDownloading_notif, text);
                    notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
                    break;
                case 13:
                    notification.contentView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.gi_notification_message);
                    tmp = getString(R.string.NOTIFY_MESSAGE_OK);
                    notification.contentView.setTextViewText(R.id.txDownloading_notif, tmp);
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    showToast(tmp);
                    break;
                case 14:
                    notification.contentView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.gi_notification_message);
                    tmp = getString(R.string.NOTIFY_MESSAGE_FAIL);
                    notification.contentView.setTextViewText(R.id.txDownloading_notif, tmp);
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    showToast(tmp);
                    break;
                default:
                    break;
            }
            notification.contentView.setImageViewResource(R.id.ImageView_notif, R.drawable.icon);
            notification.contentView.setTextViewText(R.id.title_notif, titleStr);
            lastNotifyMs = System.currentTimeMillis();
            notificationManager.notify(notificationId, notification);
        } catch (Exception ex) {
        }
    }

    /**
     * Posts ButtonParentVisibilityUpdater to the UI thread, because the worker thread calls this
     * and views may change only on the main thread.
     */
    void setButtonVisible(int viewId, boolean visible) {
        runOnUiThread(new ButtonParentVisibilityUpdater(this, viewId, visible));
    }

    /**
     * Registers a new WifiStateReceiver on the given context every time and does not set
     * wifiListening, unlike the overload without arguments.
     */
    private void registerWifiReceiver(Context context) {
        wifiReceiver = new WifiStateReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(wifiReceiver, filter);
    }

    /**
     * Posts a ToastMessageRunnable built from displayMode to the main-thread handler.
     */
    private void postToast(String message, String displayMode) {
        uiHandler.post(new ToastMessageRunnable(this, displayMode, null));
    }

    private void setPendingList(ArrayList lst) {
        pendingList = lst;
    }

    /**
     * Opens a ranged request for the pack at startOffset, passing packHeaderSize + 4 as the base
     * and endOffset, which callers set to the byte count still to come. The HttpClient is reused
     * after its previous connection is closed. On failure, result becomes -1 for socket, timeout
     * and other IO errors, or -2 when no stream or no resource is returned. Each failure adds its
     * own code from 510 to 515 and closes all streams.
     */
    private boolean openRangeStream(long startOffset, long endOffset) {
        try {
            if (httpClient == null) {
                httpClient = new HttpClient();
            } else {
                httpClient.close();
            }
            InputStream is = httpClient.openRange(dataUrl, startOffset, packHeaderSize + 4, endOffset);
            if (is == null) {
                addErrorNumber(515);
                result = -2;
                return false;
            }
            // The old stream is replaced only after the new request succeeds. On failure,
            // closeStreams closes whatever is still open.
            if (dataStream != null) {
                dataStream.close();
                dataStream = null;
            }
            dataStream = new DataInputStream(is);
            return true;
        } catch (SocketException e) {
            addErrorNumber(510);
            result = -1;
        } catch (SocketTimeoutException e) {
            addErrorNumber(511);
            result = -1;
            HttpClient.incrementConnectionTimeout();
        } catch (FileNotFoundException e) {
            addErrorNumber(512);
            result = -2;
        } catch (IOException e) {
            addErrorNumber(513);
            result = -1;
        } catch (Exception e) {
            addErrorNumber(514);
            result = -1;
        }
        closeStreams();
        return false;
    }

    /**
     * Needs httpClient to exist already (step 2 and state 24 create it); a null client throws
     * inside the try and is recorded as code 223. A timeout records 221 and calls
     * HttpClient.incrementConnectionTimeout but leaves result unchanged.
     */
    private boolean openStream(String url) {
        try {
            InputStream is = httpClient.open(url);
            if (is == null) {
                result = -2;
                addErrorNumber(220);
                return false;
            }
            if (dataStream != null) {
                dataStream.close();
                dataStream = null;
            }
            dataStream = new DataInputStream(is);
            return true;
        } catch (SocketTimeoutException e) {
            addErrorNumber(221);
            HttpClient.incrementConnectionTimeout();
        } catch (FileNotFoundException e) {
            addErrorNumber(222);
            result = -2;
        } catch (Exception e) {
            addErrorNumber(223);
            result = -1;
        }
        closeStreams();
        return false;
    }

    /**
     * Appends each code once and is synchronized because both threads report codes. The duplicate
     * test is a substring match, so 50 would not be added once 500 is present.
     */
    public static void addErrorNumber(int num) {
        synchronized (m_objectToastLock) {
            if (!m_errorMessage.contains(num + ""))
                m_errorMessage += " " + num;
        }
    }

    /**
     * Starts a fresh pending list and posts InstallerStateUpdater to the UI thread with the layout
     * resource and dialog id. The layout changes later on the main thread, not by the time this
     * returns.
     */
    private void showLayout(int layout, int dialogType) {
        pendingList = new ArrayList();
        pendingList.clear();
        runOnUiThread(new InstallerStateUpdater(this, layout, dialogType, getApplicationContext()));
    }

    // Shows or hides a progress bar of the current layout on the UI thread.
    void setProgressVisible(int viewID, boolean visibility) {
        runOnUiThread(new ProgressBarVisibilitySetter(this, viewID, visibility));
    }

    // Waits up to two seconds for the reachability check to answer.
    private boolean checkReachable(String url) {
        // Polls the shared isReached flag in a tight loop without sleeping. If ReachabilityChecker
        // has not answered within 2000 ms, the flag is set to false and the URL is treated as
        // unreachable.
        long ms = System.currentTimeMillis();
        new ReachabilityChecker(this, url).start();
        while (isReached == null && System.currentTimeMillis() - ms < 2000)
            ;
        if (isReached == null) {
            isReached = false;
        }
        return isReached;
    }

    /**
     * Advances one entry by one step per call. It returns -1 while bytes remain, 1 once the entry
     * is written and unzipped, and 0 on failure. The first call for an entry creates its target
     * file. Each later call reads up to chunkSize bytes, so a 70000-byte entry takes reads of
     * 32768, 32768 and 4464, and a fourth call closes and unzips it. Exceptions set result, add a
     * code and close every stream.
     */
    private int prepareEntry(int index) {
        try {
            if (outputStream == null) {
                // outputStream also marks whether an entry is in progress; it is null between
                // entries, so a null here means this call is the first for the entry.
                currentEntry = (ResourceEntry) requiredFiles.get(index);
                // Pack folders use backslashes and a leading dot part: a folder of .\data\sub
                // becomes data/sub, and the zip is written to DATA_PATH/data/sub/<zip name>.
                String namePart = currentEntry.getFolder().replace(".\\\\", "").replace(".\\", "").replace("\\", "/");
                String path = namePart + "/" + currentEntry.getZipName();
                int offset = currentEntry.getOffset();
                currentEntrySize = currentEntry.getLength();
                String fullPath = DATA_PATH + path;
                // A path that resolves outside DATA_PATH is rejected as FileNotFoundException,
                // which gives code 505 and result -2.
                if (!isInDataFolder(fullPath)) {
                    throw new FileNotFoundException(fullPath);
                }
                File destFile = new File(fullPath);
                if (!destFile.exists()) {
                    // A new folder gets a .nomedia file before the entry file is created in it; an
                    // existing file is deleted and recreated empty.
                    createNoMedia(destFile.getParent());
                    destFile.createNewFile();
                } else {
                    destFile.delete();
                    destFile.createNewFile();
                }
                remainingBytes = currentEntrySize;
                outputStream = new FileOutputStream(fullPath);
                // Entries stored back to back share one stream, because slLastIndex already equals
                // the next offset, so no new request is made. Otherwise a range covering this and
                // every later required entry is opened. Example: required entries of 100 and 200
                // bytes at offsets 0 and 5000. The first opens 300 bytes at 0; slLastIndex then
                // becomes 100, so the second opens 200 bytes at 5000. If that request fails, the
                // read below fails and the catch blocks handle it.
                if (slLastIndex != offset) {
                    int sumSize = 0;
                    for (int i = index; i < requiredFiles.size(); i++) {
                        ResourceEntry entry = (ResourceEntry) requiredFiles.get(i);
                        sumSize += entry.getLength();
                    }
                    slLastIndex = offset;
                    openRangeStream(offset, sumSize);
                }
            }
            if (remainingBytes > 0) {
                int writeSize = Math.min(remainingBytes, chunkSize);
                remainingBytes -= writeSize;
                byte[] tmp = new byte[writeSize];
                dataStream.readFully(tmp);
                outputStream.write(tmp);
                outputStream.flush();
                bytesCarry += writeSize;
                // downloadedKb grows only in whole KB, and the remainder stays in bytesCarry. A
                // 32768-byte chunk adds 32 with 0 left over; a following 4464-byte chunk adds 4
                // and keeps 368.
                downloadedKb += bytesCarry / 1024;
                bytesCarry %= 1024;
                // Code 501 goes into the list on the first chunk; later calls find it already
                // present.
                addErrorNumber(501);
                return -1;
            }
            outputStream.close();
            outputStream = null;
            remainingBytes = 0;
            // Moving slLastIndex past this entry lets the next entry keep reading the same stream
            // when it starts at that offset.
            slLastIndex += currentEntrySize;
            // A failed unzip returns 0 with code 502; downloadEntry then treats it as a failure
            // and deletes the zip.
            if (ZipFile.unZip(currentEntry, DATA_PATH)) {
                return 1;
            }
            addErrorNumber(502);
            return 0;
        } catch (SocketException e) {
            addErrorNumber(503);
            result = -1;
        } catch (SocketTimeoutException e) {
            addErrorNumber(504);
            HttpClient.incrementConnectionTimeout();
            result = -1;
        } catch (FileNotFoundException e) {
            addErrorNumber(505);
            result = -2;
        } catch (IOException e) {
            addErrorNumber(506);
            result = -1;
        } catch (NullPointerException e) {
            addErrorNumber(507);
            result = -2;
        } catch (Exception e) {
            addErrorNumber(508);
            result = -2;
        }
        closeStreams();
        return 0;
    }

    // Free space in MB at the given path; a folder created just for the check is removed again.
    private long checkStorage(String path) {
        // The figure is also stored in the freeSpaceMb field. Example: 4096-byte blocks with
        // 262144 available give 1024 MB. When the folder was made only for the check, or is empty,
        // it is removed, together with the parent of a /files folder; java.io.File.delete leaves
        // non-empty folders in place. Any exception returns 0.
        long result = 0;
        try {
            boolean needsCleanup = false;
            File sdDir = new File(path + "/");
            if (!sdDir.exists()) {
                needsCleanup = true;
                sdDir.mkdirs();
            }
            StatFs stat = new StatFs(path);
            long blockSize = stat.getBlockSize();
            freeSpaceMb = (int) (blockSize * stat.getAvailableBlocks() / (1024 * 1024));
            if (needsCleanup || sdDir.list().length == 0) {
                if (!sdDir.getAbsolutePath().endsWith("/files") && !sdDir.getAbsolutePath().endsWith("/files/")) {
                    sdDir.delete();
                } else {
                    sdDir.delete();
                    String parentPath = sdDir.getAbsolutePath();
                    new File(parentPath.substring(0, parentPath.lastIndexOf("/files"))).delete();
                }
            }
        } catch (Exception ex) {
            return result;
        }
        result = freeSpaceMb;
        return result;
    }

    /**
     * Clears all four check flags before a fresh set of checks.
     */
    private void resetChecks() {
        int i = 0;
        while (i < checkResults.length) {
            checkResults[i] = 0;
            i++;
        }
    }

    /**
     * Dismisses the diagnostic dialog if one was ever created.
     */
    private static void cancelDialog() {
        if (m_Dialog != null) {
            m_Dialog.cancel();
        }
    }

    /**
     * Total size in MB of the storage at path (block count, not free blocks), or 0 when the folder
     * is missing or StatFs fails. chooseSdFolder requires more than 1800 MB.
     */
    private static long checkCapacity(String path) {
        long result = 0;
        try {
            File sdDir = new File(path + "/");
            if (sdDir.exists()) {
                StatFs stat = new StatFs(path);
                int sizeMb = (int) ((long) stat.getBlockSize() * stat.getBlockCount() / (1024 * 1024));
                Log.d("KDebug", "checkPath:" + path + " sdSize:" + sizeMb);
                result = sizeMb;
            }
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Keeps the latest codes for the diagnostic dialog while collection starts again from an empty
     * list.
     */
    private static void clearErrorHistory() {
        m_prevErrorMessage = m_errorMessage;
        m_errorMessage = "";
    }

    /**
     * Creates the folder if needed and an empty .nomedia file in it, which the Android media
     * scanner uses to skip a folder. A null path does nothing, and errors are ignored.
     */
    private static void createNoMedia(String path) {
        if (path != null) {
            try {
                File dirObj = new File(path);
                if (!dirObj.exists()) {
                    dirObj.mkdirs();
                }
                File flagFile = new File(path + "/.nomedia");
                if (!flagFile.exists()) {
                    flagFile.createNewFile();
                }
            } catch (Exception ex) {
            }
        }
    }

    // Collects the files still to download and picks a storage folder large enough for them.
    private int computeRequired() {
        ResourceEntry entry;
        // Without a pack list it returns 1, treating the whole pack as needed. Otherwise it
        // returns 1 when any entry is required and 0 when none is, rebuilding requiredFiles and
        // every size total on each call.
        if (resourceList == null) {
            return 1;
        }
        int sz = resourceList.size();
        if (sz <= 0) {
            return 1;
        }
        requiredFiles.clear();
        requiredBytes = 0;
        skippedSize = 0;
        m_iRealRequiredSize = 0;
        int maxEntrySize = 0;
        for (int i = 0; i < sz; i++) {
            entry = (ResourceEntry) resourceList.get(i);
            // isRequiredFile also deletes any file it rejects, so this loop clears bad copies as
            // it collects them.
            if (isRequiredFile(entry, checkChecksums)) {
                requiredFiles.add(entry);
                requiredBytes += entry.getSize();
                m_iRealRequiredSize += entry.getLength();
                if (entry.getLength() > maxEntrySize) {
                    maxEntrySize = entry.getLength();
                }
            } else {
                skippedSize += entry.getLength();
            }
            // During a full check in state 20, downloadedKb holds the number of entries checked so
            // far, which drives the verifying progress bar.
            if (checkChecksums && state == 20) {
                downloadedKb = i;
                updateProgress();
            }
        }
        if (state == 20) {
            downloadedKb = requiredFiles.size();
            updateProgress();
        }
        totalSize = m_iRealRequiredSize + skippedSize;
        // The storage need adds the largest entry once more on top of the summed sizes. Example:
        // sizes summing to 5242880 bytes and a largest length of 1572864 give 6815744 bytes, which
        // is 6 after the shift by 20, so requiredMb is 7.
        requiredBytes += maxEntrySize;
        requiredMb = (int) ((requiredBytes >> 20) + 1);
        if (requiredMb > 0) {
            requiredMb += 0;
        }
        // With no folder chosen yet, it takes the first candidate whose free MB covers requiredMb,
        // in the order collectStoragePaths listed them, and saves it as the preference. If none
        // fits, the default folder is used without being saved.
        if (sd_folder.equals("")) {
            Iterator iter = sdFolderCandidates.iterator();
            while (iter.hasNext()) {
                Pair pair = (Pair) iter.next();
                if ((Long) pair.second >= requiredMb) {
                    sd_folder = (String) pair.first;
                    SUtils.setPreference("SDFolder", sd_folder, mPreferencesName);
                    DATA_PATH = sd_folder + "/";
                    break;
                }
            }
        }
        if (sd_folder.equals("")) {
            sd_folder = "/sdcard/gameloft/games/GloftG4HP";
            DATA_PATH = sd_folder + "/";
        }
        return requiredFiles.size() > 0 ? 1 : 0;
    }

    /**
     * Runs one prepareEntry step and maps it to a result: 0 for a finished entry, -5 when more
     * chunks remain, -4 for a failure. The step runs first, then the network must still match
     * networkMode: WiFi mode needs WiFi connected, and mobile mode needs mobile data and no WiFi.
     * A mismatch closes the connection and returns -4. The check is skipped while networkMode is
     * -1.
     */
    private int downloadEntry(int index) {
        int entryResult = prepareEntry(index);
        currentFileName = ((ResourceEntry) requiredFiles.get(index)).getFileName();
        int finalResult;
        if ((networkMode == 1 && !isWifiConnected())
                || (networkMode == 0 && (isWifiConnected() || !isMobileConnected()))) {
            closeDownloadStream();
            result = -4;
            finalResult = result;
        } else {
            if (entryResult == 0) {
                result = -4;
            } else if (entryResult == 1) {
                result = 0;
            } else if (entryResult == -1) {
                result = -5;
            }
            // On failure, the entry's partial zip is deleted when it lies inside DATA_PATH, so a
            // retry writes it from scratch.
            if (result == -4) {
                try {
                    ResourceEntry entry = (ResourceEntry) requiredFiles.get(index);
                    String namePart = entry.getFolder().replace(".\\\\", "").replace(".\\", "").replace("\\", "/");
                    String path = DATA_PATH + namePart + "/" + entry.getZipName();
                    File file = new File(path);
                    if (file.exists() && isInDataFolder(path)) {
                        file.delete();
                    }
                } catch (Exception ex) {
                    addErrorNumber(509);
                }
            }
            finalResult = result;
        }
        return finalResult;
    }

    /**
     * Replaces each $ with the required size in MB plus one; 6815744 bytes gives 6 + 1 = 7.
     */
    private String replaceDollar(String literalString) {
        String currentString = "" + (requiredBytes / 1048576 + 1);
        return literalString.replace("$", currentString);
    }

    // Switches the installer state and shows the matching layout.
    void setState(int state) {
        // The loop exists so that state 21 can be redirected. If the files are not yet marked done
        // and proceedFlag is set, the parameter becomes 23 and the switch runs again, so the
        // worker enters the update check instead of ending. Example: state 2 finds nothing missing
        // and calls setState(21) with installDone false, which leaves this.state at 23.
        while (true) {
            // States 1, 5, 14 and 31 are the ones where the corner error dialog can open. On
            // entering one, the codes gathered so far are kept in m_prevErrorMessage and a fresh
            // list starts.
            if (state == 1 || state == 14 || state == 5 || state == 31) {
                clearErrorHistory();
            }
            switch (state) {
                case 1:
                    showLayout(R.layout.data_downloader_buttons_layout, LAYOUT_LICENSE_INFO);
                    break;
                case 3:
                    // layoutStartMs starts the minimum logo time that state 3 checks. The data URL
                    // is built once, and the network mode is decided here; detectWifiMode may
                    // block while it waits for a carrier answer.
                    layoutStartMs = System.currentTimeMillis();
                    showLayout(R.layout.gi_layout_logo, LAYOUT_LOGO);
                    if (dataUrl == "") {
                        initDataUrl();
                    }
                    wifiMode = detectWifiMode();
                    Tracker.launchInstallerTracker(wifiMode, true);
                    break;
                case 4:
                    showLayout(R.layout.data_downloader_buttons_layout, LAYOUT_SD_SPACE_INFO);
                    break;
                case 5:
                    showLayout(R.layout.data_downloader_progressbar_layout, LAYOUT_DOWNLOAD_FILES_NO_WIFI_QUESTION);
                    break;
                case 6:
                    // In WiFi-only mode the system settings are opened instead of a layout:
                    // wireless settings for one portal code, WiFi settings otherwise.
                    // resumeWifiPending then lets onResume or state 6 start the download once WiFi
                    // connects.
                    if (wifiMode == 1) {
                        Intent intent;
                        if (m_portalCode.equals("amazon")) {
                            intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        } else {
                            intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        resumeWifiPending = true;
                        break;
                    }
                    showLayout(R.layout.data_downloader_progressbar_layout, LAYOUT_SEARCHING_FOR_WIFI);
                    break;
                case 7:
                    // Same registration as registerWifiReceiver. lastFocusMs starts the timer
                    // after which state 7 moves the task to the back.
                    wifiListening = true;
                    if (wifiReceiver == null) {
                        pollActive = true;
                        wifiReceiver = new WifiStateReceiver(this);
                        IntentFilter filter = new IntentFilter();
                        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                        registerReceiver(wifiReceiver, filter);
                    }
                    lastFocusMs = System.currentTimeMillis();
                    showLayout(R.layout.data_downloader_buttons_layout, LAYOUT_WAITING_FOR_WIFI);
                    break;
                case 8:
                    showLayout(R.layout.data_downloader_buttons_layout, LAYOUT_CONFIRM_WAITING_FOR_WIFI);
                    break;
                case 9:
                    showLayout(R.layout.data_downloader_buttons_layout, LAYOUT_DOWNLOAD_FILES_QUESTION);
                    break;
                case 10:
                    showLayout(R.layout.data_downloader_buttons_layout, LAYOUT_CONFIRM_3G);
                    break;
                case 11:
                    showLayout(R.layout.data_downloader_buttons_layout, LAYOUT_NO_DATA_CONNECTION_FOUND);
                    break;
                case 13:
                    showLayout(R.layout.data_downloader_progressbar_layout, LAYOUT_SUCCESS_DOWNLOADED);
                    // Without focus, success is reported by notification. With focus, after the
                    // user chose to wait in the background, the activity is brought back to the
                    // front instead.
                    if (wifiListening || !hasFocus) {
                        if (!hasFocus) {
                            showNotification(13, "", 0, 0);
                        } else {
                            Intent intent = getIntent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        }
                    }
                    // When a stale version marker triggered this run, version 100 is stamped so
                    // the next launch does not refresh again.
                    if (isCheckSet(3)) {
                        saveVersion("100");
                    }
                    break;
                case 14:
                    // No error dialog replaces the download-anytime screen. Otherwise
                    // DownloaderStopperThread stops the transfer, and the user is told by
                    // notification or by bringing the activity forward, as in state 13.
                    if (dialogType != LAYOUT_DOWNLOAD_ANYTIME) {
                        showLayout(R.layout.data_downloader_buttons_layout, LAYOUT_DOWNLOAD_FILES_ERROR);
                        new DownloaderStopperThread(this).start();
                        if (!wifiListening && hasFocus) {
                            break;
                        }
                        if (!hasFocus) {
                            showNotification(14, "", 0, 0);
                            break;
                        }
                        Intent intent = getIntent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                    break;
                case 19:
                    showLayout(R.layout.data_downloader_buttons_layout, LAYOUT_DOWNLOAD_ANYTIME);
                    break;
                case 20:
                    showLayout(R.layout.data_downloader_linear_progressbar_layout, LAYOUT_VERIFYING_FILES);
                    break;
                case 21:
                    if (!installDone && proceedFlag) {
                        state = 23;
                        continue;
                    }
                    break;
                case 24:
                    showLayout(R.layout.data_downloader_progressbar_layout, LAYOUT_SEARCHING_FOR_NEW_VERSION);
                    break;
                case 27:
                    showLayout(R.layout.data_downloader_buttons_layout, LAYOUT_CONFIRM_UPDATE);
                    break;
                case 28:
                    showLayout(R.layout.data_downloader_buttons_layout, LAYOUT_RETRY_UPDATE_VERSION);
                    break;
                default:
                    break;
            }
            // state, previousState and subState are plain fields written here from either thread.
            // subState -1 tells the worker that the state is new.
            previousState = this.state;
            this.state = state;
            subState = -1;
            return;
        }
    }

    /**
     * Shows a toast through the main-thread handler, since showNotification can run on the worker.
     */
    private void showToast(String message) {
        uiHandler.post(new ToastMessageRunnable(this, message, null));
    }

    /**
     * True when the data folder exists but the gl_ver marker in the app's prefs folder is missing,
     * empty or not exactly 100; false when the data folder does not exist. The yes button of the
     * update dialog writes 0.0.1, so the next launch sees a refresh as needed.
     */
    private boolean needsVersionRefresh() {
        boolean refresh = false;
        if (new File(DATA_PATH).exists()) {
            String line = SUtils.ReadFile(SUtils.getContext().getApplicationInfo().dataDir + "/prefs/gl_ver");
            if (line == null || line.length() <= 0 || line.compareTo("100") != 0) {
                refresh = true;
            }
        }
        return refresh;
    }

    /**
     * Stamps the current marker value 100 that needsVersionRefresh compares against.
     */
    private void saveDefaultVersion() {
        saveVersion("100");
    }

    /**
     * Reads the stored data version (default -1) and generic-build flag (default true) from the
     * named preferences.
     */
    private void loadPrefs(String name) {
        currentVersion = SUtils.getPreferenceInt("CurrentVersion", -1, name);
        isGenericBuild = SUtils.getPreferenceBoolean("IsGenericBuild", true, name);
    }

    /**
     * Closes only the HTTP connection and leaves dataStream and outputStream as they are; code 516
     * is recorded if closing throws.
     */
    private void closeDownloadStream() {
        try {
            if (httpClient != null) {
                httpClient.close();
            }
        } catch (Exception ex) {
            addErrorNumber(516);
        }
    }

    /**
     * Returns false only when the header equals no or 0, ignoring case; any other value, yes and 1
     * included, gives true.
     */
    private static boolean getHeaderBoolean(HttpClient httpClient, String headerId, boolean defaultValue) {
        httpClient.getHeader(headerId);
        if (httpClient.getHeader(headerId).compareToIgnoreCase("no") == 0 || httpClient.getHeader(headerId).compareToIgnoreCase("0") == 0) {
            return false;
        }
        if (httpClient.getHeader(headerId).compareToIgnoreCase("yes") == 0) {
            return true;
        }
        return httpClient.getHeader(headerId).compareToIgnoreCase("1") == 0 ? true : true;
    }

    /**
     * Dots are removed before parsing, so 1.2.3 reads as 123. An empty header gives defaultValue,
     * and any other non-digit text makes Integer.parseInt throw to the caller.
     */
    private static int getHeaderInt(HttpClient httpC, String headerKey, int defaultValue) {
        int retVal = defaultValue;
        String value = httpC.getHeader(headerKey);
        if (value.compareTo("") != 0) {
            value = value.replace(".", "");
            retVal = Integer.parseInt(value);
        }
        return retVal;
    }

    private static String getSDFolder() {
        return sd_folder;
    }

    /**
     * Closes the input stream, any partly written entry file and the HTTP connection. The streams
     * are nulled, so the next prepareEntry call starts its entry from the beginning. Errors are
     * ignored.
     */
    private void closeStreams() {
        try {
            if (dataStream != null) {
                dataStream.close();
                dataStream = null;
            }
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
            if (httpClient != null) {
                httpClient.close();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Returns 0 when external storage is mounted, read-only included, and 1 otherwise, matching
     * the checkResults rule that 1 marks a problem.
     */
    private static int hasSDCard() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state) ? 0 : 1;
    }

    /**
     * A DATA_LINK value in the QA config is used as is and sets useDataLink, which skips the
     * header request in step 10. Otherwise the base URL is the text after DYNAMIC: (8 characters)
     * in the raw data resource, up to the next carriage return (code 13) or the end. Model,
     * device, product, version and portal query parameters are then appended.
     */
    private void initDataUrl() {
        String tmpUrl = SUtils.getOverriddenSetting(QA_CONFIG_PATH, "DATA_LINK");
        if (tmpUrl != null) {
            useDataLink = true;
        } else {
            useDataLink = false;
            String xmlUrl = SUtils.ReadFile(R.raw.data);
            int index = xmlUrl.indexOf("DYNAMIC:") + 8;
            int linebreak = xmlUrl.indexOf(13, index);
            linebreak = linebreak == -1 ? xmlUrl.length() : linebreak;
            String devModel = SUtils.getPhoneModel();
            String devProduct = SUtils.getPhoneDevice();
            tmpUrl = xmlUrl.substring(index, linebreak);
            tmpUrl += "?model=" + devModel + "&device=" + devProduct + "&product=1273&version=1.0.1";
            tmpUrl += "&portal=" + m_portalCode;
        }
        dataUrl = tmpUrl;
    }

    /**
     * Reads the global airplane_mode_on setting; any value other than 0 counts as on.
     */
    public static boolean isAirplaneModeOn(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "airplane_mode_on", 0) != 0;
    }

    private static boolean isEnoughInternalSpace() {
        StatFs intenalFS = new StatFs(Environment.getDataDirectory().getPath());
        intenalFS.getBlockSize();
        intenalFS.getAvailableBlocks();
        return true;
    }

    // A file is required when it is missing, has the wrong size or, on a full check, a bad checksum.
    private static boolean isRequiredFile(ResourceEntry entry, boolean fullCheck) {
        String path = null;
        boolean missing = false;
        boolean invalid = false;
        boolean corrupted = false;
        // A path that resolves outside DATA_PATH counts as required, so the entry is listed and
        // prepareEntry rejects it when fetching. The size is compared first, and the CRC is read
        // only on a full check. A file that is missing, the wrong size or corrupted is deleted
        // here, so a later download writes a fresh copy.
        String dirtyPath = entry.getFolder().replace(".\\\\", "").replace(".\\", "").replace("\\", "/");
        path = DATA_PATH + dirtyPath + "/" + entry.getFileName();
        if (!isInDataFolder(path)) {
            return true;
        }
        long crc = entry.getCrc();
        File tmpFile = new File(path);
        missing = !tmpFile.exists() || tmpFile.length() != entry.getSize();
        if (!missing && fullCheck && !CRC.isValidChecksum(path, crc)) {
            corrupted = true;
        }
        try {
            if ((missing || corrupted) && tmpFile.exists()) {
                tmpFile.delete();
            }
        } catch (Exception ex) {
        }
        return missing || corrupted ? true : invalid;
    }

    /**
     * Runs one step of the state machine. The same step appears inline in the body of run(), and
     * stepDownload holds the state 12 part on its own.
     */
    private void stepProcess() {
        if (subState == -1) {
            // A new state first gets its starting substep. State 12 begins at 6 when entered from
            // the download question or the mobile data confirmation, and at 0 otherwise.
            if (state == 12) {
                if (previousState != 9 && previousState != 10) {
                    subState = 0;
                } else {
                    fileCount = requiredFiles.size();
                    subState = 6;
                }
            } else {
                subState = 0;
                try {
                    Thread.sleep(50);
                } catch (Exception e) {
                }
            }
        } else {
            stateSwitch:
            switch (state) {
                case 0:
                    setState(2);
                    break;
                case 2:
                    // Runs once per worker. A QA SKIP_VALIDATION value of 1 ends at state 21 with
                    // the game started; otherwise the checks decide between the license check and
                    // the update check.
                    if (!initDone) {
                        initDone = true;
                        int i = 0;
                        while (i < checkResults.length) {
                            checkResults[i] = 0;
                            i++;
                        }
                        String tmpStr = SUtils.getOverriddenSetting(QA_CONFIG_PATH,
                                "SKIP_VALIDATION");
                        if (tmpStr != null && tmpStr.equals("1")) {
                            setState(21);
                            result = 0;
                            installDone = true;
                            proceedFlag = true;
                            break;
                        }
                        entryIndex = 0;
                        if (resourceList == null || resourceList.size() <= 0) {
                            checkDrmAndContinue();
                        } else {
                            int tmpResult = hasSDCard();
                            checkResults[0] = tmpResult;
                            tmpResult = needsVersionRefresh() ? 1 : 0;
                            checkResults[3] = tmpResult;
                            int checkResult = computeRequired();
                            checkResults[2] = checkResult;
                            if (isCheckSet(2)) {
                                checkResult = computeSpaceStatus();
                                checkResults[1] = checkResult;
                            }
                            if (isCheckSet(0) || isCheckSet(1) || isCheckSet(2) || isCheckSet(3)) {
                                checkDrmAndContinue();
                            } else {
                                setState(21);
                            }
                        }
                    }
                    break;
                case 3:
                    // The logo stays up for at least logoDelayMs before any decision is made.
                    if (System.currentTimeMillis() - layoutStartMs <= logoDelayMs) {
                        break;
                    }
                    if (resourceList != null && resourceList.size() > 0) {
                        if (isCheckSet(0) || isCheckSet(1)) {
                            setState(4);
                        } else if (isCheckSet(3)) {
                            setState(20);
                        } else {
                            if (!isWifiConnected()) {
                                addErrorNumber(240);
                                setState(5);
                            } else if (!isWifiConnected() || checkReachable(dataUrl)) {
                                setState(12);
                            } else {
                                addErrorNumber(260);
                                Log.d("KDebug", " Downlaod error 4");
                                setState(14);
                            }
                        }
                    } else if (!isWifiConnected()) {
                        addErrorNumber(241);
                        setState(5);
                    } else if (!isWifiConnected() || checkReachable(dataUrl)) {
                        setState(12);
                    } else {
                        addErrorNumber(261);
                        Log.d("KDebug", " Downlaod error 3");
                        setState(14);
                    }
                    break;
                case 5:
                    if (subState == 0) {
                        Tracker.launchInstallerTracker(wifiMode, false);
                        if (wifiMode == 0 || wifiMode == 2) {
                            setButtonVisible(R.id.data_downloader_no, true);
                            setProgressVisible(R.id.data_downloader_progress_bar, false);
                        }
                        subState = 1;
                    }
                    break;
                case 6:
                    // Modes that allow mobile data switch WiFi on themselves and wait. WiFi-only
                    // mode waits for the user to connect from the settings screen.
                    if (wifiMode == 0 || wifiMode == 2) {
                        int tmpResult = waitForWifi();
                        if (wifiListening) {
                            if (tmpResult > 0) {
                                if (wifiReceiver != null) {
                                    unregisterReceiver(wifiReceiver);
                                    wifiReceiver = null;
                                }
                            } else if (tmpResult < 0) {
                                setState(7);
                            }
                        } else if (tmpResult < 0) {
                            if (previousState == 8) {
                                setState(7);
                            } else {
                                setState(8);
                            }
                        }
                    } else if (resumeWifiPending && isWifiConnected()) {
                        setState(12);
                        resumeWifiPending = false;
                    }
                    break;
                case 7:
                    if (hasFocus && System.currentTimeMillis() - lastFocusMs > backgroundDelayMs) {
                        moveTaskToBack(true);
                    }
                    break;
                case 12:
                    // Counters are zeroed before the first network step of a new download.
                    if (subState == 0) {
                        downloadedKb = 0;
                        bytesCarry = 0;
                        subState = 2;
                        break;
                    }
                    // Same substeps as stepDownload, written out inline.
                    switch (subState) {
                        case 2:
                            acquireLocks();
                            httpClient = new HttpClient();
                            result = 0;
                            subState = 10;
                            showLayout(R.layout.data_downloader_progressbar_layout, LAYOUT_CHECKING_REQUIRED_FILES);
                            break;
                        case 3:
                            if (openStream(dataUrl)) {
                                if (downloadPackInfo()) {
                                    loadPackInfo();
                                    subState = 8;
                                    break;
                                }
                                addErrorNumber(203);
                                Log.d("KDebug", " Downlaod error 6");
                                setState(14);
                                break;
                            }
                            addErrorNumber(204);
                            Log.d("KDebug", " Downlaod error 7");
                            setState(14);
                            if (httpClient != null) {
                                httpClient.close();
                                httpClient = null;
                            }
                            break;
                        case 4: {
                            int tmpResult = downloadEntry(entryIndex);
                            if (tmpResult == 0) {
                                entryIndex++;
                                if (entryIndex == fileCount) {
                                    closeDownloadStream();
                                    subState = 9;
                                }
                                break;
                            } else if (tmpResult == -4) {
                                addErrorNumber(500);
                                Log.d("KDebug", " Downlaod error 10");
                                setState(14);
                                if (httpClient != null) {
                                    httpClient.close();
                                    httpClient = null;
                                }
                            }
                            break;
                        }
                        case 5:
                        case 7:
                            if ((networkMode == 1 && !isWifiConnected())
                                    || (networkMode == 0 && (isWifiConnected() || !isMobileConnected()))) {
                                m_pDownloader.failed = true;
                                addErrorNumber(246);
                                Log.d("KDebug", " Downlaod error 11");
                                setState(14);
                                break stateSwitch;
                            }
                            m_pDownloader.monitor();
                            m_iDownloadedSize = (int) m_pDownloader.getTotalDownloaded();
                            downloadedKb = m_iDownloadedSize >> 10;
                            if (m_pDownloader.finished) {
                                setState(13);
                            }
                            if (m_pDownloader.failed) {
                                addErrorNumber(550);
                                Log.d("KDebug", " Downlaod error 12");
                                setState(14);
                            }
                            break;
                        case 6:
                            acquireLocks();
                            requiredBytes = m_iRealRequiredSize;
                            if (m_pDownloader == null) {
                                m_pDownloader = new Downloader(dataUrl, sd_folder, requiredFiles, packHeaderSize + 4, m_iRealRequiredSize);
                            } else {
                                m_pDownloader.restart(requiredFiles);
                            }
                            m_pDownloader.start();
                            if (currentVersion != SUtils.getPreferenceInt("CurrentVersion", 0, mPreferencesName)) {
                                SUtils.setPreference("CurrentVersion", currentVersion, mPreferencesName);
                                SUtils.setPreference("IsGenericBuild", isGenericBuild, mPreferencesName);
                            }
                            subState = 7;
                            break;
                        case 8: {
                            entryIndex = 0;
                            int tmpResult = hasSDCard();
                            checkResults[0] = tmpResult;
                            tmpResult = needsVersionRefresh() ? 1 : 0;
                            checkResults[3] = tmpResult;
                            int checkResult = computeRequired();
                            checkResults[2] = checkResult;
                            if (isCheckSet(2)) {
                                checkResult = computeSpaceStatus();
                                checkResults[1] = checkResult;
                            }
                            if (resourceList == null || resourceList.size() <= 0) {
                                addErrorNumber(202);
                                Log.d("KDebug", " Downlaod error 8");
                                setState(14);
                            } else if (isCheckSet(0) || isCheckSet(1)) {
                                setState(4);
                            } else if (isCheckSet(3)) {
                                setState(20);
                            } else if (isCheckSet(2)) {
                                if (requiredFiles.size() <= 0) {
                                    addErrorNumber(201);
                                    Log.d("KDebug", " Downlaod error 9");
                                    setState(14);
                                } else {
                                    setState(9);
                                }
                            } else {
                                subState = 9;
                            }
                            break;
                        }
                        case 9:
                            SUtils.setPreference("CurrentVersion", currentVersion, mPreferencesName);
                            SUtils.setPreference("IsGenericBuild", isGenericBuild, mPreferencesName);
                            SaveDateLastUpdate();
                            installDone = true;
                            setState(13);
                            break;
                        case 10:
                            if (useDataLink) {
                                currentVersion = 1;
                                isGenericBuild = false;
                                SUtils.setPreference("CurrentVersion", currentVersion, mPreferencesName);
                                SUtils.setPreference("IsGenericBuild", isGenericBuild, mPreferencesName);
                                subState = 3;
                                break;
                            } else if (openStream(dataUrl + "&head=1")) {
                                int newVersion = getHeaderInt(httpClient, "x-gl-version", -1);
                                isGenericBuild = getHeaderBoolean(httpClient, "x-gl-generic", true);
                                if (currentVersion != newVersion) {
                                    currentVersion = newVersion;
                                    SUtils.setPreference("CurrentVersion", currentVersion, mPreferencesName);
                                    SUtils.setPreference("IsGenericBuild", isGenericBuild, mPreferencesName);
                                }
                                subState = 3;
                                break;
                            } else {
                                addErrorNumber(184);
                                Log.d("KDebug", " Downlaod error 5");
                                setState(14);
                                if (httpClient != null) {
                                    httpClient.close();
                                    httpClient = null;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    // While waiting in the background, a failure returns to the waiting state
                    // instead of leaving the error dialog up.
                    if (wifiListening && !hasFocus && state == 14) {
                        entryIndex = 0;
                        computeRequired();
                        closeStreams();
                        setState(7);
                    }
                    updateProgress();
                    if (state == 12) {
                        if (state != 12
                                || subState == 7
                                || (subState == 5 && bIsPaused)) {
                            // Done MB counts skipped files as downloaded; see updateProgressUi for
                            // a worked example.
                            float downloadMb = (float) ((skippedSize / 1024.0 + downloadedKb) / 1024.0);
                            float totalMb = (float) (totalSize / 1048576.0);
                            if (downloadMb > totalMb) {
                                downloadMb = totalMb;
                            }
                            String currentDownload = "" + decimalFormat.format(downloadMb);
                            String totalDownload = "" + decimalFormat.format(totalMb);
                            String tmpStr = getString(R.string.DOWNLOADING)
                                    .replace("{SIZE}", currentDownload)
                                    .replace("{TOTAL_SIZE}", totalDownload);
                            if (!bIsPaused && subState != 5) {
                                runOnUiThread(new ProgressTextUpdater(this, tmpStr));
                                break;
                            } else if (bIsPaused) {
                                showNotification(12, tmpStr, (int) (totalSize / 1024 + 1),
                                        (int) (skippedSize / 1024) + downloadedKb);
                            }
                        }
                    }
                    break;
                case 13:
                    if (subState == 0) {
                        // The finish is reported, and the locks released, only when the user had
                        // started a download.
                        if (downloadStarted) {
                            Tracker.downloadFinishTracker(wifiMode, networkMode == 0);
                            setButtonVisible(R.id.data_downloader_yes, true);
                            setProgressVisible(R.id.data_downloader_progress_bar, false);
                            downloadStarted = false;
                            releaseLocks();
                        }
                        subState = 1;
                    }
                    break;
                case 20: {
                    // Full verification with CRCs, then either the download question or the update
                    // check.
                    checkChecksums = true;
                    int checkResult = computeRequired();
                    if (requiredFiles.size() > 0) {
                        checkChecksums = false;
                        saveVersion("100");
                        int tmpResult = hasSDCard();
                        checkResults[0] = tmpResult;
                        checkResults[2] = checkResult;
                        checkResult = computeSpaceStatus();
                        checkResults[1] = checkResult;
                        if (isCheckSet(0) || isCheckSet(1)) {
                            setState(4);
                        } else {
                            setState(9);
                        }
                    } else {
                        saveVersion("100");
                        setState(21);
                    }
                    break;
                }
                case 23:
                case 24:
                case 25:
                case 27:
                case 28:
                case 29:
                case 30:
                    // States 23 to 30 belong to the update check.
                    stepInstall();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * State 12 substeps: 2 takes the locks and a client, 10 reads the server version, 3 fetches
     * and parses the pack header, 8 reruns the checks and chooses the next state, and 9 records
     * the version and finishes. Step 6 starts the Downloader for confirmed files, 5 and 7 monitor
     * it, and 4 fetches one entry chunk per call through downloadEntry.
     */
    private void stepDownload() {
        switch (subState) {
            // The locks are taken before any network work, and the checking layout stays up while
            // the version and header are fetched.
            case 2:
                acquireLocks();
                httpClient = new HttpClient();
                result = 0;
                subState = 10;
                showLayout(R.layout.data_downloader_progressbar_layout, LAYOUT_CHECKING_REQUIRED_FILES);
                break;
            case 3:
                // Reads only the header from the full pack response, then moves to step 8 to check
                // the files against the new list.
                if (openStream(dataUrl)) {
                    if (downloadPackInfo()) {
                        loadPackInfo();
                        subState = 8;
                    } else {
                        addErrorNumber(203);
                        Log.d("KDebug", " Downlaod error 6");
                        setState(14);
                    }
                } else {
                    addErrorNumber(204);
                    Log.d("KDebug", " Downlaod error 7");
                    setState(14);
                    if (httpClient != null) {
                        httpClient.close();
                        httpClient = null;
                    }
                }
                break;
            case 4: {
                // 0 moves to the next entry and, after the last one, to step 9; -4 is the error
                // state; -5 repeats the same entry on the next call.
                int tmpResult = downloadEntry(entryIndex);
                if (tmpResult == 0) {
                    entryIndex++;
                    if (entryIndex == fileCount) {
                        closeDownloadStream();
                        subState = 9;
                    }
                } else if (tmpResult == -4) {
                    addErrorNumber(500);
                    Log.d("KDebug", " Downlaod error 10");
                    setState(14);
                    if (httpClient != null) {
                        httpClient.close();
                        httpClient = null;
                    }
                }
                break;
            }
            case 5:
            case 7:
                // A network that no longer matches networkMode marks the Downloader failed and
                // returns before monitoring.
                if ((networkMode == 1 && !isWifiConnected())
                        || (networkMode == 0 && (isWifiConnected() || !isMobileConnected()))) {
                    m_pDownloader.failed = true;
                    addErrorNumber(246);
                    Log.d("KDebug", " Downlaod error 11");
                    setState(14);
                    return;
                }
                m_pDownloader.monitor();
                m_iDownloadedSize = (int) m_pDownloader.getTotalDownloaded();
                downloadedKb = m_iDownloadedSize >> 10;
                if (m_pDownloader.finished) {
                    setState(13);
                }
                if (m_pDownloader.failed) {
                    addErrorNumber(550);
                    Log.d("KDebug", " Downlaod error 12");
                    setState(14);
                }
                break;
            case 6:
                // requiredBytes is set to the exact byte total, and the Downloader gets
                // packHeaderSize + 4 as its base offset. The version from step 10 is saved only if
                // it differs from the stored one.
                acquireLocks();
                requiredBytes = m_iRealRequiredSize;
                if (m_pDownloader == null) {
                    m_pDownloader = new Downloader(dataUrl, sd_folder, requiredFiles, packHeaderSize + 4, m_iRealRequiredSize);
                } else {
                    m_pDownloader.restart(requiredFiles);
                }
                m_pDownloader.start();
                if (currentVersion != SUtils.getPreferenceInt("CurrentVersion", 0, mPreferencesName)) {
                    SUtils.setPreference("CurrentVersion", currentVersion, mPreferencesName);
                    SUtils.setPreference("IsGenericBuild", isGenericBuild, mPreferencesName);
                }
                subState = 7;
                break;
            case 8: {
                // Runs the checks again against the new pack list: storage problems lead to 4, a
                // stale marker to 20, files to fetch to the download question 9, and nothing to
                // fetch to step 9.
                entryIndex = 0;
                int tmpResult = hasSDCard();
                checkResults[0] = tmpResult;
                tmpResult = needsVersionRefresh() ? 1 : 0;
                checkResults[3] = tmpResult;
                int checkResult = computeRequired();
                checkResults[2] = checkResult;
                if (isCheckSet(2)) {
                    checkResult = computeSpaceStatus();
                    checkResults[1] = checkResult;
                }
                if (resourceList == null || resourceList.size() <= 0) {
                    addErrorNumber(202);
                    Log.d("KDebug", " Downlaod error 8");
                    setState(14);
                } else if (isCheckSet(0) || isCheckSet(1)) {
                    setState(4);
                } else if (isCheckSet(3)) {
                    setState(20);
                } else if (isCheckSet(2)) {
                    if (requiredFiles.size() <= 0) {
                        addErrorNumber(201);
                        Log.d("KDebug", " Downlaod error 9");
                        setState(14);
                    } else {
                        setState(9);
                    }
                } else {
                    subState = 9;
                }
                break;
            }
            case 9:
                // Saves the version and check time; installDone lets the later setState(21) end
                // the loop.
                SUtils.setPreference("CurrentVersion", currentVersion, mPreferencesName);
                SUtils.setPreference("IsGenericBuild", isGenericBuild, mPreferencesName);
                SaveDateLastUpdate();
                installDone = true;
                setState(13);
                break;
            case 10:
                // A QA data link has no version header, so version 1 and a non-generic build are
                // recorded directly.
                if (useDataLink) {
                    currentVersion = 1;
                    isGenericBuild = false;
                    SUtils.setPreference("CurrentVersion", currentVersion, mPreferencesName);
                    SUtils.setPreference("IsGenericBuild", isGenericBuild, mPreferencesName);
                    subState = 3;
                } else if (openStream(dataUrl + "&head=1")) {
                    int newVersion = getHeaderInt(httpClient, "x-gl-version", -1);
                    isGenericBuild = getHeaderBoolean(httpClient, "x-gl-generic", true);
                    if (currentVersion != newVersion) {
                        currentVersion = newVersion;
                        SUtils.setPreference("CurrentVersion", currentVersion, mPreferencesName);
                        SUtils.setPreference("IsGenericBuild", isGenericBuild, mPreferencesName);
                    }
                    subState = 3;
                } else {
                    addErrorNumber(184);
                    Log.d("KDebug", " Downlaod error 5");
                    setState(14);
                    if (httpClient != null) {
                        httpClient.close();
                        httpClient = null;
                    }
                }
                break;
            default:
                break;
        }
        // A failure while the user waits in the background resets the entry index, recomputes the
        // list and goes back to waiting.
        if (wifiListening && !hasFocus && state == 14) {
            entryIndex = 0;
            computeRequired();
            closeStreams();
            setState(7);
        }
        updateProgress();
        if (state == 12) {
            if (state != 12
                    || subState == 7
                    || (subState == 5 && bIsPaused)) {
                // Builds the progress text as in updateProgressUi.
                float downloadMb = (float) ((skippedSize / 1024.0 + downloadedKb) / 1024.0);
                float totalMb = (float) (totalSize / 1048576.0);
                if (downloadMb > totalMb) {
                    downloadMb = totalMb;
                }
                String currentDownload = "" + decimalFormat.format(downloadMb);
                String totalDownload = "" + decimalFormat.format(totalMb);
                String tmpStr = getString(R.string.DOWNLOADING)
                        .replace("{SIZE}", currentDownload)
                        .replace("{TOTAL_SIZE}", totalDownload);
                if (!bIsPaused && subState != 5) {
                    runOnUiThread(new ProgressTextUpdater(this, tmpStr));
                } else if (bIsPaused) {
                    showNotification(12, tmpStr, (int) (totalSize / 1024 + 1),
                            (int) (skippedSize / 1024) + downloadedKb);
                }
            }
        }
    }

    /**
     * Holds a full WiFi lock and a partial wake lock in every mode except mobile data (networkMode
     * -1 included), so the CPU and WiFi stay up with the screen off. Each lock is created once and
     * acquired only when not already held. Airplane mode is recorded at the same time.
     */
    private void acquireLocks() {
        if (networkMode != 0) {
            airplaneMode = isAirplaneModeOn(this);
            if (wifiLock == null) {
                wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "Installer");
            }
            if (!wifiLock.isHeld()) {
                wifiLock.acquire();
            }
            if (wakeLock == null) {
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Installer_PowerLock");
            }
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        }
    }

    /**
     * Releases and drops both locks under the same networkMode test used to acquire them.
     */
    final void releaseLocks() {
        if (networkMode != 0) {
            if (wifiLock != null) {
                if (wifiLock.isHeld()) {
                    wifiLock.release();
                }
                wifiLock = null;
            }
            if (wakeLock != null) {
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
                wakeLock = null;
            }
        }
    }

    /**
     * Posts ProgressBarUpdater while verifying (state 20) or while the Downloader runs (state 12,
     * substep 7). Nothing is posted during the cancel question (substep 5) or while the activity
     * is paused.
     */
    private void updateProgress() {
        if ((state == 12 || state == 20) && subState != 5 && (state != 12 || subState == 7) && !bIsPaused) {
            runOnUiThread(new ProgressBarUpdater(this));
        }
    }

    /**
     * The text shows MB done of MB total, with done as (skippedSize / 1024 + downloadedKb) / 1024
     * and capped at the total. With 2097152 bytes skipped and 3072 KB fetched it shows 5.00, and a
     * 10485760-byte pack shows 10.00 as the total. It is shown on screen while running and in the
     * notification, in KB, while paused.
     */
    private void updateProgressUi() {
        if (state == 12) {
            if (state != 12
                    || subState == 7
                    || (subState == 5 && bIsPaused)) {
                float downloadMb = (float) ((skippedSize / 1024.0 + downloadedKb) / 1024.0);
                float totalMb = (float) (totalSize / 1048576.0);
                if (downloadMb > totalMb) {
                    downloadMb = totalMb;
                }
                String currentDownload = "" + decimalFormat.format(downloadMb);
                String totalDownload = "" + decimalFormat.format(totalMb);
                String tmpStr = getString(R.string.DOWNLOADING)
                        .replace("{SIZE}", currentDownload)
                        .replace("{TOTAL_SIZE}", totalDownload);
                if (!bIsPaused && subState != 5) {
                    runOnUiThread(new ProgressTextUpdater(this, tmpStr));
                } else if (bIsPaused) {
                    showNotification(12, tmpStr, (int) (totalSize / 1024 + 1),
                            (int) (skippedSize / 1024) + downloadedKb);
                }
            }
        }
    }

    /**
     * Returns the WIFI_MODE value from the QA config file, or null when it is absent.
     */
    private static String ovWifiMode() {
        String wifiMode = null;
        String tmpStr = SUtils.getOverriddenSetting(QA_CONFIG_PATH, "WIFI_MODE");
        if (tmpStr != null) {
            wifiMode = tmpStr;
        }
        return wifiMode;
    }

    // Update check states (23 to 30).
    private void stepInstall() {
        // Two passes share states 23 to 30. With sUpdateAPK true, XPlayer asks the server for a
        // new APK. When that pass ends without an update, sUpdateAPK becomes false and state 23
        // runs again to check the data version from the x-gl-version header. A pass makes a
        // request only when shouldRefreshInstallTime says the weekly check is due. Unless a
        // request is pending, each call ends by setting state 21.
        switch (state) {
            case 23:
                if (dataUrl == "") {
                    initDataUrl();
                }
                if (!sUpdateAPK) {
                    // Data pass: a due check sets pendingSetup and moves to the request state 24.
                    // Otherwise the files are accepted and the loop ends with proceedFlag set.
                    if (!installDone && !pendingSetup && shouldRefreshInstallTime()) {
                        installDone = true;
                        sbStarted = false;
                        result = 0;
                        pendingSetup = true;
                        setState(24);
                    } else {
                        installDone = true;
                        proceedFlag = true;
                        setState(21);
                    }
                }
                if (sUpdateAPK) {
                    File dataDir = Environment.getDataDirectory();
                    StatFs dataStat = new StatFs(dataDir.getPath());
                    dataStat.getBlockSize();
                    dataStat.getAvailableBlocks();
                    // APK pass: a due check builds a fresh XPlayer and moves to 24. Otherwise the
                    // flags are reset and state 23 is entered again for the data pass.
                    if (proceedFlag && !installDone && !pendingSetup && shouldRefreshInstallTime()) {
                        sbStarted = false;
                        device = new Device();
                        xPlayer = new XPlayer(device);
                        pendingSetup = true;
                        setState(24);
                        installDone = true;
                        break;
                    }
                    pendingSetup = false;
                    installDone = false;
                    sUpdateAPK = false;
                    setState(23);
                    return;
                }
                break;
            case 24:
                if (!sUpdateAPK) {
                    httpClient = new HttpClient();
                    // The request adds &head=1 unless a QA data link is used. State 25 reads only
                    // its headers, and a failed open goes to the retry dialog 28.
                    if (openStream(!useDataLink ? dataUrl + "&head=1" : dataUrl)) {
                        setState(25);
                    } else {
                        setState(28);
                    }
                }
                if (sUpdateAPK) {
                    // Posts the serial key from a raw resource as key=... to the update check URL;
                    // state 25 waits for the answer.
                    String request = "key=" + SUtils.ReadFile(R.raw.serialkey);
                    xPlayer.sendRawRequest("https://secure.example/partners/android/update_check.php", request);
                    setState(25);
                }
                break;
            case 25:
                if (!sUpdateAPK) {
                    int newVersion = getHeaderInt(httpClient, "x-gl-version", 0);
                    isGenericBuild = getHeaderBoolean(httpClient, "x-gl-generic", true);
                    // An update is offered (27) when the server build is not generic while the
                    // stored build is, or when its version is above the stored CurrentVersion.
                    // Example: stored 3 and header 4 give state 27. Otherwise the check time is
                    // saved and the installer proceeds.
                    if (!isGenericBuild && SUtils.getPreferenceBoolean("IsGenericBuild", false, mPreferencesName)) {
                        currentVersion = newVersion;
                        setState(27);
                    } else if (newVersion > SUtils.getPreferenceInt("CurrentVersion", 0, mPreferencesName)) {
                        currentVersion = newVersion;
                        setState(27);
                    } else {
                        SaveDateLastUpdate();
                        proceedFlag = true;
                        result = 0;
                        setState(21);
                    }
                }
                if (sUpdateAPK) {
                    // Polls every 50 ms, with no time limit, until XPlayer reports an answer.
                    while (!xPlayer.checkVersionResponse()) {
                        try {
                            Thread.sleep(50);
                        } catch (Exception e) {
                        }
                    }
                    if (xPlayer.releaseInfo != null) {
                        // An answer of no live release, or a version equal to the bundled
                        // infoversion, ends the APK pass with proceedFlag false and enters the
                        // data pass, which sets proceedFlag again. A null release info leads to
                        // the retry dialog.
                        if (xPlayer.releaseInfo.contains("Error: No live release")) {
                            proceedFlag = true;
                            result = 0;
                            pendingSetup = false;
                            installDone = false;
                            proceedFlag = false;
                            sUpdateAPK = false;
                            setState(23);
                            return;
                        }
                        String version = "";
                        String newVersionString = "";
                        try {
                            version = SUtils.ReadFile(R.raw.infoversion).trim();
                            newVersionString = GetCurrentVersion(xPlayer.releaseInfo).trim();
                        } catch (Exception e) {
                            pendingSetup = false;
                        }
                        if (version.compareTo(newVersionString) == 0) {
                            result = 0;
                            pendingSetup = false;
                            installDone = false;
                            proceedFlag = false;
                            sUpdateAPK = false;
                            setState(23);
                            return;
                        }
                        setState(27);
                        break;
                    }
                    setState(28);
                }
                break;
            case 27:
                // While the update dialog is up, proceedFlag is set and pendingSetup stays true,
                // so this call does not end the flow.
                proceedFlag = true;
                break;
            case 30:
                // Data pass: updating means downloading again through state 12. APK pass: the URL
                // that follows http in the release info is opened with ACTION_VIEW and proceedFlag
                // is cleared, so the loop ends without starting the game.
                if (!sUpdateAPK) {
                    setState(12);
                }
                if (sUpdateAPK) {
                    try {
                        String releaseInfo = xPlayer.releaseInfo;
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(releaseInfo.substring(releaseInfo.indexOf("http")))));
                        proceedFlag = false;
                    } catch (Exception e) {
                    }
                    setState(21);
                }
                break;
            default:
                break;
        }
        // With no request pending, the update flow ends with state 21.
        if (!pendingSetup) {
            setState(21);
        }
    }

    /**
     * Re-enters the check state 2; the checks run only if initDone is still false.
     */
    private void startValidation() {
        setState(2);
    }

    /**
     * Checks the stored license and, if it is not valid, tries to validate it once. On success the
     * license is saved and the logo state 3 follows. On failure the code goes into drmError, code
     * 112 is recorded and state 1 shows the license dialog, whose yes button finishes without
     * starting the game.
     */
    private void checkDrmAndContinue() {
        drmOk = drm.isLicenseValid();
        if (!drmOk) {
            drmOk = drm.validateLicense();
            if (!drmOk) {
                drmError = drm.getErrorCode();
                addErrorNumber(112);
                setState(1);
                return;
            }
            drm.saveLicense();
        }
        setState(3);
    }

    /**
     * Returns the raw contents of the gl_ver marker under the app's data folder.
     */
    private static String readVersion() {
        return SUtils.ReadFile(SUtils.getContext().getApplicationInfo().dataDir + "/prefs/gl_ver");
    }

    // 0: WiFi or 3G, 1: WiFi only, 2: WiFi or 3G (Orange IL).
    private int detectWifiMode() {
        // QA override values map directly: WIFI_ONLY or TRUE, WIFI_3G or FALSE, and the third
        // named mode. Otherwise a phone that is not CDMA and whose SIM is absent or unknown is
        // WiFi only. Every other device asks the carrier service through XPlayer, polling every 50
        // ms with no limit, and uses mode 0 for no answer, an error or an unknown reply.
        int mode = 2;
        String overridden = ovWifiMode();
        if (overridden != null) {
            if (overridden.equals("WIFI_ONLY") || overridden.equals("TRUE")) {
                return 1;
            }
            if (overridden.equals("WIFI_3G") || overridden.equals("FALSE")) {
                return 0;
            }
            if (overridden.equals("WIFI_3G_ORANGE_IL")) {
                return mode;
            }
        }
        if (mDeviceInfo.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA
                && (mDeviceInfo.getSimState() == TelephonyManager.SIM_STATE_ABSENT
                || mDeviceInfo.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN)) {
            mode = 1;
        } else {
            device = new Device();
            xPlayer = new XPlayer(device);
            xPlayer.sendCarrierRequest();
            while (!xPlayer.checkNetworkResponse()) {
                try {
                    Thread.sleep(50);
                } catch (Exception e) {
                }
            }
            if (XPlayer.getWHTTP().response == null) {
                mode = 0;
            } else {
                if (XPlayer.getLastErrorCode() == 0) {
                    if (XPlayer.getWHTTP().response.equals("WIFI_ONLY")) {
                        return 1;
                    }
                    if (XPlayer.getWHTTP().response.equals("WIFI_3G")) {
                        return 0;
                    }
                    if (XPlayer.getWHTTP().response.equals("WIFI_3G_ORANGE_IL")) {
                        return mode;
                    }
                }
                mode = 0;
            }
        }
        return mode;
    }

    /**
     * Writes the version marker to prefs/gl_ver in the app data folder, creating the folder on
     * first use and replacing any old file; errors are ignored.
     */
    private static void saveVersion(String version) {
        try {
            File file = new File(SUtils.getContext().getApplicationInfo().dataDir + "/prefs/gl_ver");
            if (!file.exists()) {
                new File(file.getParent()).mkdirs();
            } else {
                file.delete();
            }
            SUtils.WriteFile(SUtils.getContext().getApplicationInfo().dataDir + "/prefs/gl_ver", version);
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Chooses the data folder, then either finishes at once when launched with the finishGame
        // extra or prepares the spinner view, system services, settings, pack list, license
        // object, tracking and airplane receiver. The worker starts later, in onStart, so these
        // fields are ready before run() reads them.
        Log.d("DRM", "GameInstaller.onCreate");
        Log.d("KDebug", "GameInstaller.onCreate");
        super.onCreate(savedInstanceState);
        packInfoPath = getApplicationInfo().dataDir + "/pack.info";
        QA_CONFIG_PATH = getApplicationInfo().dataDir + "/qaTestingConfigs.txt";
        String sDevice = android.os.Build.MANUFACTURER;
        String sModel = android.os.Build.MODEL;
        int iApiLevel = android.os.Build.VERSION.SDK_INT;
        // One manufacturer and model on API level 8 gets the keep-screen-on and fullscreen window
        // flags.
        if (sDevice.equalsIgnoreCase("lge") && sModel.equalsIgnoreCase("lg-su660") && iApiLevel == 8) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        Intent intent = getIntent();
        // A saved folder is reused unless it no longer exists; in that case a new folder is chosen
        // for this run but not saved. An empty choice is saved as empty, so the choice is made
        // again on the next launch.
        if (SUtils.getPreferenceString("SDFolder", "", mPreferencesName).equals("")) {
            sd_folder = chooseSdFolder();
            SUtils.setPreference("SDFolder", sd_folder, mPreferencesName);
        } else {
            sd_folder = SUtils.getPreferenceString("SDFolder", "", mPreferencesName);
            Log.d("KDebug", "GameInstaller.jpp: 3017 : sd_folder=" + sd_folder);
            if (!new File(sd_folder + "/").exists()) {
                sd_folder = chooseSdFolder();
            }
        }
        DATA_PATH = sd_folder + "/";
        if (intent == null || intent.getExtras() == null || !intent.getExtras().getBoolean("finishGame")) {
            uiHandler = new Handler(Looper.getMainLooper());
            C2DMAndroidUtils.InstallerInit(this);
            C2DMAndroidUtils.InstallerOnCreate(getIntent());
            RelativeLayout.LayoutParams param;
            RelativeLayout contentViewElement = new RelativeLayout(this);
            param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            param.addRule(RelativeLayout.CENTER_VERTICAL);
            param.addRule(RelativeLayout.CENTER_HORIZONTAL);
            ProgressBar progressCircle = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
            contentViewElement.addView(progressCircle, param);
            setContentView(contentViewElement);

            m_portalCode = "gl_shop";

            wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
            mDeviceInfo = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            settingsLoader = new SettingsLoader();
            settingsLoader.load(this);

            // A stale version marker discards pack.info, so the pack list is fetched from the
            // server again.
            if (needsVersionRefresh()) {
                File destFilePath = new File(packInfoPath);
                if (destFilePath.exists()) {
                    destFilePath.delete();
                }
                resourceList = null;
            }
            loadPackInfo();

            result = 0;

            // proceedFlag starts false here; run() sets it true when the worker begins.
            proceedFlag = false;

            drm = new GloftDRM(this);

            Tracking.init(mDeviceInfo);
            IntentFilter airplaneIntentFilter = new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            airplaneReceiver = new AirplaneModeReceiver(this);
            registerReceiver(airplaneReceiver, airplaneIntentFilter);
            m_sInstance = this;
        } else {
            finish();
        }
    }

    // Returns a folder that already holds data on a large enough storage, or "" after listing the candidates.
    private String chooseSdFolder() {
        Log.d("KDebug", "GameInstaller.jpp: 3316 : setSDFolder()");
        // On API 8 and later the candidates come from collectStoragePaths, in order. A folder that
        // exists, is not empty and sits on storage larger than 1800 MB in total is returned at
        // once. Otherwise each candidate is paired with its free MB for computeRequired, which
        // picks one once the needed size is known. Older API levels and any exception use the
        // default folder.
        int version = android.os.Build.VERSION.SDK_INT;
        String result;
        try {
            if (version >= 8) {
                Vector sdFolders = new Vector();
                sdFolders.add("/sdcard/gameloft/games/GloftG4HP");
                sdFolders = collectStoragePaths();

                Iterator i = sdFolders.iterator();
                while (i.hasNext()) {
                    String path = (String) i.next();
                    Log.d("KDebug", "path: " + path);
                    File sdDir = new File(path);
                    if (sdDir.exists() && sdDir.list().length > 0 && checkCapacity(path) > 1800) {
                        return path;
                    }
                }

                sdFolderCandidates = new Vector();
                Iterator iter = sdFolders.iterator();
                while (iter.hasNext()) {
                    String folder = (String) iter.next();
                    sdFolderCandidates.add(new Pair(folder, Long.valueOf(checkStorage(folder))));
                }
                return "";
            }
            result = "/sdcard/gameloft/games/GloftG4HP";
        } catch (Exception ex) {
            result = "/sdcard/gameloft/games/GloftG4HP";
        }
        return result;
    }

    /**
     * Builds candidate folders in order of preference. First comes the app's external files
     * folder, with a variant without external_sd on devices that report it there. Then an app
     * files folder under each /mnt/sdcard mount from /proc/mounts, the default folder, and an
     * external_sd copy of it when it exists. Duplicates are kept.
     */
    private Vector collectStoragePaths() {
        Vector result = new Vector();

        try {
            File filesDir = getExternalFilesDir(null);
            if (filesDir != null) {
                String path = filesDir.getAbsolutePath();
                Log.d("KDebug", "GameInstaller.jpp: 3255 : external=" + path);
                if (path.indexOf("/external_sd/Android/data") > 0) {
                    result.add(path.replaceFirst("/external_sd/Android/", "/Android/"));
                    result.add("/sdcard/gameloft/games/GloftG4HP");
                }

                result.add(filesDir.getAbsolutePath());
                // The folder created by getExternalFilesDir is removed again together with its
                // parent where possible, so probing leaves no empty folders behind.
                if (filesDir.exists() || filesDir.list().length == 0) {
                    filesDir.delete();
                    String parentPath = filesDir.getAbsolutePath();
                    new File(parentPath.substring(0, parentPath.lastIndexOf("/files"))).delete();
                }
            }
        } catch (Exception ex) {
        }

        // mounted storages
        try {
            FileInputStream input = new FileInputStream("/proc/mounts");
            DataInputStream inputStr = new DataInputStream(input);
            BufferedReader mntReader = new BufferedReader(new InputStreamReader(inputStr));
            for (String line = mntReader.readLine(); line != null; line = mntReader.readLine()) {
                // Mount lines list the device, mount point and type separated by spaces, so the
                // text between the first and second space is the mount point. A line starting
                // /dev/block/vold/179:1 /mnt/sdcard vfat adds
                // /mnt/sdcard/Android/data/<package>/files.
                if (line.contains("/mnt/sdcard") && !line.contains("android_secure")) {
                    String sub = line.substring(line.indexOf(' ') + 1);
                    result.add(sub.substring(0, sub.indexOf(' ')) + "/Android/data/com.solsatra.android.GAND.GloftG4HP/files");
                }
            }
            mntReader.close();
            inputStr.close();
        } catch (Exception ex) {
        }

        result.add("/sdcard/gameloft/games/GloftG4HP");
        try {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/external_sd";
            String toAdd = path + "/gameloft/games/GloftG4HP";
            File testDir = new File(toAdd + "/");
            if (testDir.exists()) {
                result.add(toAdd);
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Builds the same URL as initDataUrl and sets useDataLink the same way, but returns the URL
     * instead of storing it in dataUrl.
     */
    private String getDataUrl() {
        String url = null;
        String overridenValue = null;
        overridenValue = SUtils.getOverriddenSetting(QA_CONFIG_PATH, "DATA_LINK");
        if (overridenValue != null) {
            url = overridenValue;
            useDataLink = true;
        }
        if (overridenValue == null) {
            useDataLink = false;
            String xmlUrl = SUtils.ReadFile(R.raw.data);
            int index = xmlUrl.indexOf("DYNAMIC:");
            index += 8;
            int linebreak = xmlUrl.indexOf(13, index);
            if (linebreak == -1) {
                linebreak = xmlUrl.length();
            }
            String devModel = SUtils.getPhoneModel();
            String devProduct = SUtils.getPhoneDevice();
            url = xmlUrl.substring(index, linebreak);
            String gameIdentifier = "1273";
            url += "?model=" + devModel;
            url += "&device=" + devProduct;
            url += "&product=" + gameIdentifier;
            url += "&version=1.0.1";
            url += "&portal=" + m_portalCode;
        }
        return url;
    }

    @Override
    protected void onDestroy() {
        // Closes the network client and releases the locks and the airplane receiver. Unless the
        // game was started, the process is killed so no worker thread is left running.
        Log.d("KDebug", "GameInstaller.onDestroy(), my PID:" + android.os.Process.myPid());
        super.onDestroy();
        if (httpClient != null) {
            httpClient.close();
            httpClient = null;
        }
        releaseLocks();
        if (airplaneReceiver != null) {
            unregisterReceiver(airplaneReceiver);
            airplaneReceiver = null;
        }
        m_sInstance = null;
        assetManager = null;
        if (!sbStarted) {
            Exit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes every key except volume and camera; those return false so the system handles
        // them.
        return keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_CAMERA;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back on its first press (repeat count 0) presses the same dialog button that
        // handleBackKey picks. Volume and camera return false so the system handles them.
        boolean bReturn = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            switch (dialogType) {
                case LAYOUT_CONFIRM_3G:
                    onDialogButton(R.id.data_downloader_no);
                    return bReturn;
                case LAYOUT_CONFIRM_UPDATE:
                    onDialogButton(R.id.data_downloader_no);
                    return bReturn;
                case LAYOUT_CONFIRM_WAITING_FOR_WIFI:
                    onDialogButton(R.id.data_downloader_cancel);
                    return bReturn;
                case LAYOUT_DOWNLOAD_ANYTIME:
                    onDialogButton(R.id.data_downloader_yes);
                    return bReturn;
                case LAYOUT_DOWNLOAD_FILES:
                    onDialogButton(R.id.data_downloader_cancel);
                    return bReturn;
                case LAYOUT_DOWNLOAD_FILES_CANCEL_QUESTION:
                    onDialogButton(R.id.data_downloader_no);
                    return bReturn;
                case LAYOUT_DOWNLOAD_FILES_ERROR:
                    onDialogButton(R.id.data_downloader_no);
                    return bReturn;
                case LAYOUT_DOWNLOAD_FILES_NO_WIFI_QUESTION:
                    if (wifiMode == 1) {
                        break;
                    }
                    return bReturn;
                case LAYOUT_DOWNLOAD_FILES_QUESTION:
                    onDialogButton(R.id.data_downloader_no);
                    return bReturn;
                case LAYOUT_LICENSE_INFO:
                    onDialogButton(R.id.data_downloader_yes);
                    return bReturn;
                case LAYOUT_NO_DATA_CONNECTION_FOUND:
                    onDialogButton(R.id.data_downloader_no);
                    return bReturn;
                case LAYOUT_RETRY_UPDATE_VERSION:
                    onDialogButton(R.id.data_downloader_no);
                    return bReturn;
                case LAYOUT_SD_SPACE_INFO:
                    onDialogButton(R.id.data_downloader_yes);
                    return bReturn;
                case LAYOUT_SEARCHING_FOR_WIFI:
                    onDialogButton(R.id.data_downloader_cancel);
                    return bReturn;
                case LAYOUT_SUCCESS_DOWNLOADED:
                    onDialogButton(R.id.data_downloader_yes);
                    return bReturn;
                case LAYOUT_WAITING_FOR_WIFI:
                    break;
                default:
                    return bReturn;
            }
            onDialogButton(R.id.data_downloader_no);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_CAMERA) {
            bReturn = false;
        }
        return bReturn;
    }

    @Override
    protected void onPause() {
        // bIsPaused makes the worker idle outside downloads and send progress to the notification.
        // An open diagnostic dialog is dismissed.
        C2DMAndroidUtils.active = false;
        super.onPause();
        bIsPaused = true;
        if (m_Dialog != null) {
            m_Dialog.cancel();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        // Re-posts the layout of the current dialog. In WiFi-only mode, on return from the
        // settings screen, a connected WiFi starts the download, except in the license state 1;
        // the pending flag is cleared either way. Any progress notification is removed.
        super.onResume();
        if (dialogType != -1) {
            showLayout(dialogLayoutId, dialogType);
        }
        bIsPaused = false;
        if (wifiMode == 1 && resumeWifiPending && state != 1) {
            if (isWifiConnected()) {
                setState(12);
            }
            resumeWifiPending = false;
        }
        cancelNotification();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // started keeps one worker thread per activity instance, even though onStart runs each
        // time the activity becomes visible.
        if (!started) {
            started = true;
            assetManager = getAssets();
            new Thread(this).start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // Tapping the top corners in a sequence shows a diagnostic dialog.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean bReturn = false;
        // The hot spot size is the title bar dimension with its non-digit parts removed, plus 25
        // and m_toastExtra (20). A value such as 48.0dip becomes 48, which gives a 93-pixel
        // square.
        if (m_toastSize == 0) {
            if (m_toastSize == 0) {
                m_toastSize = Integer.parseInt(getString(R.dimen.gi_tittle_bar_size_h).replaceAll("[\\D]+[^.]", "")) + 25
                        + m_toastExtra;
            }
        }
        int action = event.getAction();
        Display display = getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        display.getHeight();
        // Top-left corner: three taps, each within m_delayTime (1500 ms) of the one before, open
        // the error dialog. This happens only in the states that keep error codes and only once
        // some codes were recorded. A tap here also moves the A/B/C sequence forward: the first
        // tap sets A, and a tap after A and B sets C.
        if (event.getX() < m_toastSize && event.getY() < m_toastSize) {
            switch (action) {
                case MotionEvent.ACTION_UP:
                    // The first tap counts whatever the time. A slow later tap resets the count to
                    // 0 and is not counted.
                    if (leftTapCount == 0 || System.currentTimeMillis() - startTime < m_delayTime) {
                        leftTapCount++;
                        startTime = System.currentTimeMillis();
                        if (!statePressA && !statePressB && !statePressC) {
                            statePressA = true;
                        } else if (statePressA && statePressB && !statePressC) {
                            statePressC = true;
                        } else {
                            statePressC = false;
                            statePressB = false;
                            statePressA = true;
                        }
                    } else {
                        leftTapCount = 0;
                    }
                    if (leftTapCount == TAP_COUNT_MAX) {
                        leftTapCount = 0;
                        if ((m_prevErrorMessage != "")
                                && (state == 1 || state == 14 || state == 5 || state == 31)) {
                            m_Dialog = new AlertDialog.Builder(this).setNeutralButton("Close", null).create();
                            String deviceInfo = "\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL + " "
                                    + Build.VERSION.RELEASE;
                            String message = "Configuration: " + buildConfigString();
                            String gameVersion = "\nGame: " + getString(R.string.app_name) + " 1.0.0";
                            String errorMessage = "\nError:" + m_prevErrorMessage;
                            message += deviceInfo + gameVersion + errorMessage;
                            m_Dialog.setMessage(message);
                            m_Dialog.setTitle("Installer version 3.4.2198");
                            m_Dialog.show();
                            bReturn = true;
                        }
                    }
                    break;
                default:
                    break;
            }
        } else if (event.getX() < screenWidth && event.getX() > screenWidth - m_toastSize && event.getY() < m_toastSize) {
            leftTapCount = 0;
            switch (action) {
                case MotionEvent.ACTION_UP:
                    if (System.currentTimeMillis() - startTime < m_delayTime) {
                        if (statePressA && !statePressB) {
                            startTime = System.currentTimeMillis();
                            statePressB = true;
                        } else if (statePressA && statePressB && statePressC) {
                            statePressC = false;
                            statePressB = false;
                            statePressA = false;
                            m_Dialog = new AlertDialog.Builder(this).setNeutralButton("Close", null).create();
                            String message = "Configuration: " + buildConfigString();
                            String installationPath = "\nInstallation Path: " + DATA_PATH;
                            // (bytes >> 10) / 1024.0 converts to MB: 5767168 bytes is 5632 KB,
                            // shown as 5.50 MB.
                            String biggestFile = "\nBiggest file: " + (pack_biggestFile != -1
                                    ? new DecimalFormat("#,##0.00").format((pack_biggestFile >> 10) / 1024.0) + " MB"
                                    : "");
                            String numberOfFiles = "\nNumber of files: "
                                    + ((pack_NoFiles != -1) ? Integer.valueOf(pack_NoFiles) : "");
                            message += installationPath + biggestFile + numberOfFiles;
                            m_Dialog.setMessage(message);
                            m_Dialog.setTitle("Installer version 3.4.2198");
                            m_Dialog.show();
                            bReturn = true;
                        } else {
                            statePressC = false;
                            statePressB = false;
                            statePressA = false;
                        }
                    } else {
                        statePressC = false;
                        statePressB = false;
                        statePressA = false;
                        rightTapCount = 0;
                    }
                    break;
                default:
                    break;
            }
        } else {
            statePressC = false;
            statePressB = false;
            statePressA = false;
            rightTapCount = 0;
        }
        return bReturn;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus drives the background behavior. State 7 moves to the back after 30 s with focus,
        // success and failure use notifications without it, and run() holds the game launch until
        // focus returns.
        this.hasFocus = hasFocus;
        s_isPauseGame = !hasFocus;
        lastFocusMs = System.currentTimeMillis();
    }

    @Override
    public void run() {
        // Worker loop: each pass handles one step of the current state, then sleeps 20 ms, or pads
        // the pass to 50 ms while the Downloader runs. It exits when state reaches 21 or the game
        // has been started. It then starts the game only if result is 0 and proceedFlag is set,
        // and calls finish in every case.
        Looper.prepare();
        state = 0;
        subState = 0;
        result = 0;
        proceedFlag = true;
        downloadStarted = false;
        decimalFormat = new DecimalFormat("#,##0.00");
        while (state != 21 && !sbStarted) {
            tickDone = false;
            long tickTime = System.currentTimeMillis();
            if (bIsPaused) {
                // While paused, only verification (state 20) and download substeps 4, 5 and 7 keep
                // running; everything else waits in 50 ms sleeps. Substep 7 also sleeps an extra
                // 100 ms per pass while paused.
                if (state != 12 && state != 20 || state == 12 && subState != 7 && subState != 5 && subState != 4) {
                    try {
                        Thread.sleep(50);
                        continue;
                    } catch (Exception e) {
                        continue;
                    }
                }
                if (state == 12 && subState == 7) {
                    try {
                        Thread.sleep(100);
                    } catch (Exception ex) {
                    }
                }
            }
            // A new state (subState -1) first gets its starting substep. State 12 begins at 6,
            // which starts the Downloader directly, when entered from the download question (9) or
            // the mobile data confirmation (10), and at 0 otherwise.
            if (subState == -1) {
                if (state == 12) {
                    if (previousState != 9 && previousState != 10) {
                        subState = 0;
                    } else {
                        fileCount = requiredFiles.size();
                        subState = 6;
                    }
                } else {
                    subState = 0;
                    try {
                        Thread.sleep(50);
                    } catch (Exception e) {
                    }
                }
            } else {
                stateSwitch:
                switch (state) {
                    case 0:
                        setState(2);
                        break;
                    case 2:
                        // Runs once. A QA SKIP_VALIDATION value of 1 jumps to the end and starts
                        // the game. Without a pack list, the license check leads to the logo and
                        // then a download. Otherwise the four checks are filled in: any problem
                        // goes through the license check to the logo, and none sends setState(21)
                        // on to the update check.
                        if (!initDone) {
                            initDone = true;
                            resetChecks();
                            String tmpStr = SUtils.getOverriddenSetting(QA_CONFIG_PATH,
                                    "SKIP_VALIDATION");
                            if (tmpStr != null && tmpStr.equals("1")) {
                                setState(21);
                                result = 0;
                                installDone = true;
                                proceedFlag = true;
                                break;
                            }
                            entryIndex = 0;
                            if (resourceList == null || resourceList.size() <= 0) {
                                checkDrmAndContinue();
                            } else {
                                int tmpResult = hasSDCard();
                                checkResults[0] = tmpResult;
                                tmpResult = needsVersionRefresh() ? 1 : 0;
                                checkResults[3] = tmpResult;
                                int checkResult = computeRequired();
                                checkResults[2] = checkResult;
                                if (isCheckSet(2)) {
                                    // Free space is checked only when files must be fetched, using
                                    // the requiredMb that computeRequired has just computed.
                                    checkResult = computeSpaceStatus();
                                    checkResults[1] = checkResult;
                                }
                                if (isCheckSet(0) || isCheckSet(1) || isCheckSet(2) || isCheckSet(3)) {
                                    checkDrmAndContinue();
                                } else {
                                    setState(21);
                                }
                            }
                        }
                        break;
                    case 3:
                        // Keeps the logo up for at least logoDelayMs (3 s). Storage problems go to
                        // the space dialog (4) and a stale marker to full verification (20).
                        // Otherwise, no WiFi goes to the no-WiFi question (5), and with WiFi the
                        // reachability check picks download (12) or error (14).
                        if (System.currentTimeMillis() - layoutStartMs <= logoDelayMs) {
                            break;
                        }
                        if (resourceList != null && resourceList.size() > 0) {
                            if (isCheckSet(0) || isCheckSet(1)) {
                                setState(4);
                            } else if (isCheckSet(3)) {
                                setState(20);
                            } else {
                                if (!isWifiConnected()) {
                                    addErrorNumber(240);
                                    setState(5);
                                } else if (!isWifiConnected() || checkReachable(dataUrl)) {
                                    setState(12);
                                } else {
                                    addErrorNumber(260);
                                    Log.d("KDebug", " Downlaod error 4");
                                    setState(14);
                                }
                            }
                        } else if (!isWifiConnected()) {
                            addErrorNumber(241);
                            setState(5);
                        } else if (!isWifiConnected() || checkReachable(dataUrl)) {
                            setState(12);
                        } else {
                            addErrorNumber(261);
                            Log.d("KDebug", " Downlaod error 3");
                            setState(14);
                        }
                        break;
                    case 5:
                        // First pass of state 5: records the tracker event. When mobile data is
                        // allowed, it shows the no button and hides the spinner so the user can
                        // choose mobile data.
                        if (subState == 0) {
                            Tracker.launchInstallerTracker(wifiMode, false);
                            if (wifiMode == 0 || wifiMode == 2) {
                                setButtonVisible(R.id.data_downloader_no, true);
                                setProgressVisible(R.id.data_downloader_progress_bar, false);
                            }
                            subState = 1;
                        }
                        break;
                    case 6:
                        // Modes that allow mobile data switch WiFi on and wait in waitForWifi. In
                        // WiFi-only mode the user is in the settings screen, and this only polls
                        // for a connection.
                        if (wifiMode == 0 || wifiMode == 2) {
                            int tmpResult = waitForWifi();
                            // During a background wait, success unregisters the receiver
                            // (waitForWifi has already entered state 12) and failure returns to
                            // waiting (7). In the foreground, the first failure asks whether to
                            // keep waiting (8), and a failure after that answer goes to 7.
                            if (wifiListening) {
                                if (tmpResult > 0) {
                                    if (wifiReceiver != null) {
                                        unregisterReceiver(wifiReceiver);
                                        wifiReceiver = null;
                                    }
                                } else if (tmpResult < 0) {
                                    setState(7);
                                }
                            } else if (tmpResult < 0) {
                                if (previousState == 8) {
                                    setState(7);
                                } else {
                                    setState(8);
                                }
                            }
                        } else if (resumeWifiPending && isWifiConnected()) {
                            setState(12);
                            resumeWifiPending = false;
                        }
                        break;
                    case 7:
                        // After backgroundDelayMs with focus on the waiting screen, the task moves
                        // to the back; the receiver keeps listening.
                        if (hasFocus && System.currentTimeMillis() - lastFocusMs > backgroundDelayMs) {
                            moveTaskToBack(true);
                        }
                        break;
                    case 12:
                        // A new download zeroes the counters before its first network step.
                        if (subState == 0) {
                            downloadedKb = 0;
                            bytesCarry = 0;
                            subState = 2;
                            break;
                        }
                        switch (subState) {
                            case 2:
                                // The locks are taken before any network work. The checking layout
                                // stays up while the version and pack header are fetched.
                                acquireLocks();
                                httpClient = new HttpClient();
                                result = 0;
                                subState = 10;
                                showLayout(R.layout.data_downloader_progressbar_layout, LAYOUT_CHECKING_REQUIRED_FILES);
                                break;
                            case 3:
                                // The full pack response starts with the header. Once it is saved
                                // and parsed, step 8 checks the files against the new list.
                                if (openStream(dataUrl)) {
                                    if (downloadPackInfo()) {
                                        loadPackInfo();
                                        subState = 8;
                                        break;
                                    }
                                    addErrorNumber(203);
                                    Log.d("KDebug", " Downlaod error 6");
                                    setState(14);
                                    break;
                                }
                                addErrorNumber(204);
                                Log.d("KDebug", " Downlaod error 7");
                                setState(14);
                                if (httpClient != null) {
                                    httpClient.close();
                                    httpClient = null;
                                }
                                break;
                            case 4: {
                                // Per-entry path: 0 advances, and after the last entry the
                                // connection closes and step 9 follows. -4 becomes error 500. -5
                                // leaves the index so the next pass reads the next chunk.
                                int tmpResult = downloadEntry(entryIndex);
                                if (tmpResult == 0) {
                                    entryIndex++;
                                    if (entryIndex == fileCount) {
                                        closeDownloadStream();
                                        subState = 9;
                                    }
                                    break;
                                } else if (tmpResult == -4) {
                                    addErrorNumber(500);
                                    Log.d("KDebug", " Downlaod error 10");
                                    setState(14);
                                    if (httpClient != null) {
                                        httpClient.close();
                                        httpClient = null;
                                    }
                                }
                                break;
                            }
                            case 5:
                            case 7:
                                // The network must still match the mode chosen for this download.
                                // A WiFi drop in WiFi mode, or WiFi appearing or mobile data
                                // dropping in mobile mode, marks the Downloader failed and leaves
                                // the whole state switch.
                                if ((networkMode == 1 && !isWifiConnected())
                                        || (networkMode == 0 && (isWifiConnected() || !isMobileConnected()))) {
                                    m_pDownloader.failed = true;
                                    addErrorNumber(246);
                                    Log.d("KDebug", " Downlaod error 11");
                                    setState(14);
                                    break stateSwitch;
                                }
                                // Progress comes from the Downloader's running total; finished
                                // leads to success (13) and failed to the error state (14).
                                m_pDownloader.monitor();
                                m_iDownloadedSize = (int) m_pDownloader.getTotalDownloaded();
                                downloadedKb = m_iDownloadedSize >> 10;
                                if (m_pDownloader.finished) {
                                    setState(13);
                                }
                                if (m_pDownloader.failed) {
                                    addErrorNumber(550);
                                    Log.d("KDebug", " Downlaod error 12");
                                    setState(14);
                                }
                                break;
                            case 6:
                                // Entered right after the user confirmed. requiredBytes becomes
                                // the exact byte total, and the Downloader gets the URL, folder,
                                // file list and packHeaderSize + 4 as its base. The version from
                                // step 10 is saved only if it differs from the stored one.
                                acquireLocks();
                                requiredBytes = m_iRealRequiredSize;
                                if (m_pDownloader == null) {
                                    m_pDownloader = new Downloader(dataUrl, sd_folder, requiredFiles, packHeaderSize + 4, m_iRealRequiredSize);
                                } else {
                                    m_pDownloader.restart(requiredFiles);
                                }
                                m_pDownloader.start();
                                if (currentVersion != SUtils.getPreferenceInt("CurrentVersion", 0, mPreferencesName)) {
                                    SUtils.setPreference("CurrentVersion", currentVersion, mPreferencesName);
                                    SUtils.setPreference("IsGenericBuild", isGenericBuild, mPreferencesName);
                                }
                                subState = 7;
                                break;
                            case 8: {
                                // Checks again with the new pack list: no list is error 202,
                                // storage problems go to 4, a stale marker to 20, files to fetch
                                // to the download question 9, and nothing to fetch to step 9.
                                entryIndex = 0;
                                int tmpResult = hasSDCard();
                                checkResults[0] = tmpResult;
                                tmpResult = needsVersionRefresh() ? 1 : 0;
                                checkResults[3] = tmpResult;
                                int checkResult = computeRequired();
                                checkResults[2] = checkResult;
                                if (isCheckSet(2)) {
                                    checkResult = computeSpaceStatus();
                                    checkResults[1] = checkResult;
                                }
                                if (resourceList == null || resourceList.size() <= 0) {
                                    addErrorNumber(202);
                                    Log.d("KDebug", " Downlaod error 8");
                                    setState(14);
                                } else if (isCheckSet(0) || isCheckSet(1)) {
                                    setState(4);
                                } else if (isCheckSet(3)) {
                                    setState(20);
                                } else if (isCheckSet(2)) {
                                    if (requiredFiles.size() <= 0) {
                                        addErrorNumber(201);
                                        Log.d("KDebug", " Downlaod error 9");
                                        setState(14);
                                        break;
                                    }
                                    setState(9);
                                } else {
                                    subState = 9;
                                }
                                break;
                            }
                            case 9:
                                // Nothing to download: the version and check time are saved.
                                // installDone lets the later setState(21) end the loop, and the
                                // success layout shows.
                                SUtils.setPreference("CurrentVersion", currentVersion, mPreferencesName);
                                SUtils.setPreference("IsGenericBuild", isGenericBuild, mPreferencesName);
                                SaveDateLastUpdate();
                                installDone = true;
                                setState(13);
                                break;
                            case 10:
                                // A QA data link has no version header, so version 1 and a
                                // non-generic build are recorded. Otherwise a header request reads
                                // x-gl-version and x-gl-generic and saves them if the version
                                // changed; a failed open is error 184.
                                if (useDataLink) {
                                    currentVersion = 1;
                                    isGenericBuild = false;
                                    SUtils.setPreference("CurrentVersion", currentVersion, mPreferencesName);
                                    SUtils.setPreference("IsGenericBuild", isGenericBuild, mPreferencesName);
                                    subState = 3;
                                    break;
                                } else if (openStream(dataUrl + "&head=1")) {
                                    int newVersion = getHeaderInt(httpClient, "x-gl-version", -1);
                                    isGenericBuild = getHeaderBoolean(httpClient, "x-gl-generic", true);
                                    if (currentVersion != newVersion) {
                                        currentVersion = newVersion;
                                        SUtils.setPreference("CurrentVersion", currentVersion, mPreferencesName);
                                        SUtils.setPreference("IsGenericBuild", isGenericBuild, mPreferencesName);
                                    }
                                    subState = 3;
                                    break;
                                } else {
                                    addErrorNumber(184);
                                    Log.d("KDebug", " Downlaod error 5");
                                    setState(14);
                                    if (httpClient != null) {
                                        httpClient.close();
                                        httpClient = null;
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        // When the user is waiting in the background and a step failed, the list
                        // is recomputed, the streams are closed and the installer goes back to
                        // waiting for WiFi instead of leaving the error dialog up.
                        if (wifiListening && !hasFocus && state == 14) {
                            entryIndex = 0;
                            computeRequired();
                            closeStreams();
                            setState(7);
                        }
                        updateProgress();
                        if (state == 12) {
                            if (state != 12
                                    || subState == 7
                                    || (subState == 5 && bIsPaused)) {
                                // Done and total MB for the progress text. While paused, the same
                                // figures go to the notification in KB.
                                float downloadMb = (float) ((skippedSize / 1024.0 + downloadedKb) / 1024.0);
                                float totalMb = (float) (totalSize / 1048576.0);
                                if (downloadMb > totalMb) {
                                    downloadMb = totalMb;
                                }
                                String currentDownload = "" + decimalFormat.format(downloadMb);
                                String totalDownload = "" + decimalFormat.format(totalMb);
                                String tmpStr = getString(R.string.DOWNLOADING)
                                        .replace("{SIZE}", currentDownload)
                                        .replace("{TOTAL_SIZE}", totalDownload);
                                if (!bIsPaused && subState != 5) {
                                    runOnUiThread(new ProgressTextUpdater(this, tmpStr));
                                    break;
                                } else if (bIsPaused) {
                                    showNotification(12, tmpStr, (int) (totalSize / 1024 + 1),
                                            (int) (skippedSize / 1024) + downloadedKb);
                                }
                            }
                        }
                        break;
                    case 13:
                        // After a download the user started, the finish is reported once, the yes
                        // button is shown and the locks are released.
                        if (subState == 0) {
                            if (downloadStarted) {
                                Tracker.downloadFinishTracker(wifiMode, networkMode == 0);
                                setButtonVisible(R.id.data_downloader_yes, true);
                                setProgressVisible(R.id.data_downloader_progress_bar, false);
                                downloadStarted = false;
                                releaseLocks();
                            }
                            subState = 1;
                        }
                        break;
                    case 20: {
                        // Full verification with CRCs. Bad or missing files stamp the marker,
                        // rerun the storage checks and lead to the space dialog or the download
                        // question. If all files are valid, version 100 is stamped and
                        // setState(21) leads on to the update check.
                        checkChecksums = true;
                        int checkResult = computeRequired();
                        if (requiredFiles.size() > 0) {
                            checkChecksums = false;
                            saveVersion("100");
                            int tmpResult = hasSDCard();
                            checkResults[0] = tmpResult;
                            checkResults[2] = checkResult;
                            checkResult = computeSpaceStatus();
                            checkResults[1] = checkResult;
                            if (isCheckSet(0) || isCheckSet(1)) {
                                setState(4);
                                break;
                            }
                            setState(9);
                            break;
                        }
                        saveVersion("100");
                        setState(21);
                        break;
                    }
                    case 23:
                    case 24:
                    case 25:
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                        // States 23 to 30 are handled by stepInstall.
                        stepInstall();
                        break;
                    default:
                        break;
                }
            }
            // While the Downloader runs, each pass is padded to 50 ms, so a step that took 12 ms
            // sleeps 38 ms. Other states sleep a flat 20 ms.
            if (state == 12 && subState == 7) {
                long delta = System.currentTimeMillis() - tickTime;
                if (delta == 0) {
                    try {
                        Thread.sleep(50);
                    } catch (Exception ex) {
                    }
                } else {
                    try {
                        Thread.sleep(Math.max(0L, 50L - delta));
                    } catch (Exception ex) {
                    }
                }
            } else {
                try {
                    Thread.sleep(20);
                } catch (Exception ex) {
                }
            }
            tickDone = true;
        }

        // The game starts only on success with proceedFlag set; the cancel paths clear
        // proceedFlag. The WiFi setting changed for the download is restored first, and a .nomedia
        // file is placed in the data folder.
        if (result == 0 && proceedFlag) {
            if (wifiDisableOnExit) {
                wifiManager.setWifiEnabled(false);
            } else if (wifiEnableOnExit) {
                wifiManager.setWifiEnabled(true);
            }
            createNoMedia(DATA_PATH);
            // sbStarted is set before launching, so onDestroy, which runs after the finish call
            // below, does not kill the process.
            sbStarted = true;
            try {
                Thread.sleep(200);
            } catch (Exception ex) {
            }
            Intent startMainActivityIntent = new Intent();
            startMainActivityIntent.setClassName(getPackageName(), packageClassName);
            // Waits in 100 ms steps until the window has focus again before starting the game.
            while (s_isPauseGame) {
                try {
                    Thread.sleep(100);
                } catch (Exception ex) {
                }
            }
            startActivity(startMainActivityIntent);
        }
        // Runs on every exit path, whether or not the game was launched.
        C2DMAndroidUtils.InstallerOnFinish();
        finish();
    }

    /**
     * True only when WiFi is switched on and the WiFi network info reports a connection; a device
     * without WiFi network info returns false.
     */
    private boolean isWifiConnected() {
        boolean isConnected = false;
        if (connectivityManager != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
            isConnected = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
        }
        isConnected = wifiManager.isWifiEnabled() && isConnected;
        return isConnected;
    }

    // One step of enabling WiFi and waiting for a connection: 1 connected, -1 gave up, 0 still waiting.
    private int waitForWifi() {
        // Each call runs one step. A step that had to act decrements wifiStep, so the increment at
        // the end repeats that step on the next call, and the step advances only once its
        // condition already holds. Steps: 0 switches WiFi on, 1 creates a lock, 2 acquires it, 3
        // waits for connection info, 4 waits for a connection. Steps 3 and 4 sleep 1 s per call,
        // and after more than maxWaitCount (30) waits they return -1.
        int retValue = 0;
        switch (wifiStep) {
            case 0:
                if (!wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(true);
                    wifiStep--;
                }
                break;
            case 1:
                if (wifiLock == null) {
                    wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "Installer");
                    wifiStep--;
                }
                break;
            case 2:
                if (!wifiLock.isHeld()) {
                    wifiLock.acquire();
                    wifiStep--;
                }
                break;
            case 3:
                if (wifiManager.getConnectionInfo() == null) {
                    wifiStep--;
                    waitCount++;
                    try {
                        Thread.sleep(1000);
                    } catch (Exception ex) {
                    }
                    if (waitCount <= maxWaitCount) {
                        break;
                    }
                    retValue = -1;
                    if (httpClient == null) {
                        break;
                    }
                    httpClient.close();
                    httpClient = null;
                    break;
                }
                waitCount = 0;
                break;
            case 4:
                if (isWifiConnected()) {
                    // Connected: networkMode becomes WiFi, state 12 starts, and WiFi is marked to
                    // be switched off when the installer exits.
                    waitCount = -1;
                    wifiStep = 0;
                    networkMode = 1;
                    setState(12);
                    wifiDisableOnExit = true;
                    retValue = 1;
                    break;
                }
                wifiStep--;
                waitCount++;
                try {
                    Thread.sleep(1000);
                } catch (Exception ex) {
                }
                if (waitCount > maxWaitCount) {
                    if (activeNetwork == null && httpClient != null) {
                        httpClient.close();
                        httpClient = null;
                    }
                    // Giving up at step 4 sets wifiStep to -1, so the increment restarts the next
                    // attempt at step 0 with the count cleared.
                    wifiStep = -1;
                    waitCount = 0;
                    retValue = -1;
                }
                break;
            default:
                break;
        }
        wifiStep++;
        return retValue;
    }

    private boolean isMobileConnected() {
        boolean isConnected = false;
        // Always false in WiFi-only mode. Otherwise it is true when the active network is
        // connected and is not WiFi; the active network is kept in activeNetwork, which
        // waitForWifi reads.
        if (wifiMode != 1) {
            activeNetwork = connectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.getType() != ConnectivityManager.TYPE_WIFI && activeNetwork.isConnected()) {
                isConnected = true;
            }
        }
        return isConnected;
    }

    // 1 when the storage holding sd_folder has less free space than required, else 0.
    private int computeSpaceStatus() {
        // Measures the volume that holds the folder. For an app-specific folder the path is cut
        // before the package name, so /mnt/sdcard/Android/data/<package>/files is measured at
        // /mnt/sdcard/Android/data/. The default folder is measured at /sdcard/. Zero free MB
        // reruns the mount check into checkResults[0] when that flag is not already set. Any
        // exception counts as too little space.
        int status = 0;
        File fl = null;
        try {
            if (sd_folder.contains("com.solsatra.android.GAND.GloftG4HP")) {
                fl = new File(sd_folder.substring(0, sd_folder.indexOf("com.solsatra.android.GAND.GloftG4HP")));
            } else if (sd_folder == "/sdcard/gameloft/games/GloftG4HP") {
                fl = new File("/sdcard/");
            } else {
                fl = new File(sd_folder);
            }
            if (!fl.exists()) {
                fl.mkdirs();
            }
            StatFs stat = new StatFs(fl.getAbsolutePath());
            long blockSize = stat.getBlockSize();
            freeSpaceMb = (int) (stat.getAvailableBlocks() * blockSize / (1024 * 1024));
            if (freeSpaceMb == 0 && !isCheckSet(0)) {
                int sdResult = hasSDCard();
                checkResults[0] = sdResult;
            }
        } catch (Exception ex) {
            return 1;
        }
        if (freeSpaceMb < requiredMb) {
            status = 1;
        }
        return status;
    }

    /**
     * Replaces mark in the string resource with text; a null mark means {SIZE}.
     */
    public final String getFormatted(int id, String mark, String text) {
        if (mark == null) {
            mark = "{SIZE}";
        }
        return getString(id).replace(mark, text);
    }

    /**
     * Returns the list that showLayout resets each time a layout is posted.
     */
    public final ArrayList getPendingList() {
        return pendingList;
    }

    /**
     * True when the flag at index is 1. Valid indexes are 0 to 3, as laid out in checkResults.
     */
    public final boolean isCheckSet(int index) {
        return checkResults[index] == 1;
    }

    /**
     * Gets the notification service again and removes the single installer notice.
     */
    final void cancelNotification() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }

    /**
     * Handles a button of the current dialog, chosen by dialogType and the button's view id. It
     * runs on the UI thread, for example from onKeyUp, and changes the state for the worker to act
     * on. Cancel and exit paths clear proceedFlag, so the loop ends without starting the game.
     */
    public final void onDialogButton(int viewId) {
        switch (dialogType) {
            case LAYOUT_CONFIRM_3G:
                // Choosing mobile data switches WiFi off, marking it to be switched back on at
                // exit, so that traffic uses mobile data. With a mobile connection the download
                // starts in mobile mode; otherwise the no-connection dialog (11) shows.
                if (viewId == R.id.data_downloader_yes) {
                    if (wifiManager.isWifiEnabled()) {
                        wifiManager.setWifiEnabled(false);
                        try {
                            Thread.sleep(50);
                        } catch (Exception ex) {
                        }
                        wifiEnableOnExit = true;
                    }
                    if (isMobileConnected()) {
                        networkMode = 0;
                        setState(12);
                        break;
                    }
                    setState(11);
                    break;
                }
                if (viewId == R.id.data_downloader_no) {
                    // Declining mobile data leads to the download-anytime screen.
                    setState(19);
                }
                break;
            case LAYOUT_CONFIRM_UPDATE:
                if (viewId == R.id.data_downloader_yes) {
                    // Yes stamps version 0.0.1, so the next launch sees a stale marker, then state
                    // 30 performs the update. No ends the check.
                    saveVersion("0.0.1");
                    setState(30);
                    break;
                }
                if (viewId == R.id.data_downloader_no) {
                    setState(21);
                }
                break;
            case LAYOUT_CONFIRM_WAITING_FOR_WIFI:
                // Yes keeps searching for WiFi (6); no switches to mobile data, as in the 3G
                // confirmation.
                if (viewId == R.id.data_downloader_yes) {
                    setState(6);
                    break;
                }
                if (viewId == R.id.data_downloader_no) {
                    if (wifiManager.isWifiEnabled()) {
                        wifiManager.setWifiEnabled(false);
                        try {
                            Thread.sleep(50);
                        } catch (Exception ex) {
                        }
                        wifiEnableOnExit = true;
                    }
                    if (isMobileConnected()) {
                        networkMode = 0;
                        setState(12);
                        break;
                    }
                    setState(11);
                    break;
                }
                if (viewId == R.id.data_downloader_cancel) {
                    if (httpClient != null) {
                        httpClient.close();
                        httpClient = null;
                    }
                    // Cancel stops the client, clears proceedFlag and shows the download-anytime
                    // screen.
                    proceedFlag = false;
                    setState(19);
                }
                break;
            case LAYOUT_DOWNLOAD_ANYTIME:
                // Leaves without starting the game; state 21 set beforehand lets the worker loop
                // end.
                if (viewId == R.id.data_downloader_yes) {
                    proceedFlag = false;
                    setState(21);
                    finish();
                }
                break;
            case LAYOUT_DOWNLOAD_FILES:
                // Cancel during a download parks the worker on substep 5, which keeps monitoring
                // but stops updating progress on screen. The current substep is saved to restore
                // later.
                if (viewId == R.id.data_downloader_cancel && state == 12) {
                    savedSubState = subState;
                    subState = 5;
                    showLayout(R.layout.data_downloader_buttons_layout, LAYOUT_DOWNLOAD_FILES_CANCEL_QUESTION);
                }
                break;
            case LAYOUT_DOWNLOAD_FILES_CANCEL_QUESTION:
                if (viewId == R.id.data_downloader_yes) {
                    // A confirmed cancel stops the Downloader in a separate thread, closes the
                    // streams and deletes the current entry's zip when it lies inside DATA_PATH.
                    new DownloaderCancelThread(this).start();
                    setState(19);
                    try {
                        proceedFlag = false;
                        closeStreams();
                        ResourceEntry entry = (ResourceEntry) requiredFiles.get(entryIndex);
                        String namePart = entry.getFolder().replace(".\\\\", "").replace(".\\", "").replace("\\", "/");
                        String path = DATA_PATH + namePart + "/" + entry.getZipName();
                        File file = new File(path);
                        if (file.exists() && isInDataFolder(path)) {
                            file.delete();
                        }
                        break;
                    } catch (Exception ex) {
                        break;
                    }
                }
                if (viewId == R.id.data_downloader_no && state == 12) {
                    // No restores the saved substep and the download progress layout.
                    subState = savedSubState;
                    showLayout(R.layout.data_downloader_linear_progressbar_layout, LAYOUT_DOWNLOAD_FILES);
                }
                break;
            case LAYOUT_DOWNLOAD_FILES_ERROR:
                if (viewId == R.id.data_downloader_yes) {
                    // Retry starts again from the first entry. Without WiFi it asks about WiFi
                    // again (5); otherwise it returns to state 12.
                    entryIndex = 0;
                    closeStreams();
                    if (!isWifiConnected()) {
                        addErrorNumber(244);
                        setState(5);
                        break;
                    }
                    setState(12);
                    break;
                }
                if (viewId == R.id.data_downloader_no) {
                    if (httpClient != null) {
                        httpClient.close();
                        httpClient = null;
                    }
                    proceedFlag = false;
                    setState(19);
                }
                break;
            case LAYOUT_DOWNLOAD_FILES_NO_WIFI_QUESTION:
                // Yes searches for WiFi (6). No gives up in WiFi-only mode; otherwise it switches
                // to mobile data, as in the 3G confirmation.
                if (viewId == R.id.data_downloader_yes) {
                    setState(6);
                    break;
                }
                if (viewId == R.id.data_downloader_no) {
                    if (wifiMode == 1) {
                        setState(19);
                        break;
                    }
                    if (wifiManager.isWifiEnabled()) {
                        wifiManager.setWifiEnabled(false);
                        try {
                            Thread.sleep(50);
                        } catch (Exception ex) {
                        }
                        wifiEnableOnExit = true;
                    }
                    if (isMobileConnected()) {
                        networkMode = 0;
                        setState(12);
                        break;
                    }
                    setState(11);
                }
                break;
            case LAYOUT_DOWNLOAD_FILES_QUESTION:
                if (viewId == R.id.data_downloader_yes) {
                    // Start download: any mode other than mobile becomes WiFi and needs WiFi
                    // connected. Mobile mode with WiFi connected is error 517, since the network
                    // check in state 12 would reject it. The start tracker fires once, and
                    // setState(12) from state 9 makes the worker start the Downloader directly.
                    if (networkMode != 0) {
                        networkMode = 1;
                        if (!isWifiConnected()) {
                            addErrorNumber(245);
                            setState(5);
                            break;
                        }
                    } else if (isWifiConnected()) {
                        networkMode = 1;
                        addErrorNumber(517);
                        Log.d("KDebug", " Downlaod error 13");
                        setState(14);
                        break;
                    }
                    if (!downloadStarted) {
                        Tracker.downloadStartTracker(wifiMode, networkMode == 0);
                        downloadStarted = true;
                    }
                    createNoMedia(DATA_PATH);
                    result = 0;
                    setState(12);
                    showLayout(R.layout.data_downloader_linear_progressbar_layout, LAYOUT_DOWNLOAD_FILES);
                    break;
                }
                if (viewId == R.id.data_downloader_no) {
                    setState(19);
                }
                break;
            case LAYOUT_LICENSE_INFO:
                // Leaves without starting the game after the license dialog.
                if (viewId == R.id.data_downloader_yes) {
                    proceedFlag = false;
                    setState(21);
                    finish();
                }
                break;
            case LAYOUT_NO_DATA_CONNECTION_FOUND:
                // Yes searches for WiFi; no closes the client and shows the download-anytime
                // screen without starting the game.
                if (viewId == R.id.data_downloader_yes) {
                    setState(6);
                    break;
                }
                if (viewId == R.id.data_downloader_no) {
                    if (httpClient != null) {
                        httpClient.close();
                        httpClient = null;
                    }
                    proceedFlag = false;
                    setState(19);
                }
                break;
            case LAYOUT_RETRY_UPDATE_VERSION:
                // Yes repeats the update request (24); no ends the check with result 0.
                if (viewId == R.id.data_downloader_yes) {
                    setState(24);
                    break;
                }
                if (viewId == R.id.data_downloader_no) {
                    result = 0;
                    setState(21);
                }
                break;
            case LAYOUT_SD_SPACE_INFO:
                // Leaves without starting the game when storage is missing or too small.
                if (viewId == R.id.data_downloader_yes) {
                    proceedFlag = false;
                    setState(21);
                    finish();
                }
                break;
            case LAYOUT_SEARCHING_FOR_WIFI:
                if (viewId == R.id.data_downloader_cancel) {
                    if (httpClient != null) {
                        httpClient.close();
                        httpClient = null;
                    }
                    proceedFlag = false;
                    setState(19);
                }
                break;
            case LAYOUT_SUCCESS_DOWNLOADED:
                // Sets result 0 and proceedFlag, so the game is started when the worker loop ends.
                if (viewId == R.id.data_downloader_yes) {
                    proceedFlag = true;
                    result = 0;
                    setState(21);
                }
                break;
            case LAYOUT_WAITING_FOR_WIFI:
                if (viewId == R.id.data_downloader_yes) {
                    // Yes sends the installer to the background while the receiver keeps waiting
                    // for WiFi. No stops listening and shows the download-anytime screen.
                    moveTaskToBack(true);
                    break;
                }
                if (viewId == R.id.data_downloader_no) {
                    wifiListening = false;
                    proceedFlag = false;
                    setState(19);
                }
                break;
            default:
                break;
        }
    }
}
