/*
 * Keeps in-app purchase state for the game in static fields, stores it in preferences and
 * exchanges data with a native layer. getData is the entry point: it reads an operation code from
 * the incoming Bundle, copies the purchase fields into the statics, starts an OperationRunnable on
 * a new thread for some operations, and fills the reply through getDataAid. handleOperations is
 * synchronized and does the slow work: it downloads item images, dispatches a result Bundle by
 * reflection, and checks or reports on the selected profile. save, saveLastItem, load, isPending,
 * getLastItem and getLastState write and read the stored fields, most of them passed through a
 * StringEncrypter. init must run first, because it sets the context that every preference and
 * resource lookup uses and creates serverInfo.
 */
package com.solsatra.android.GAND.GloftG4HP.iab;

import android.content.Context;
import android.os.Bundle;

import com.solsatra.android.GAND.GloftG4HP.GLUtils.SUtils;
import com.solsatra.android.GAND.GloftG4HP.R;
import com.solsatra.android.GAND.GloftG4HP.billing.common.StringEncrypter;
import com.solsatra.android.GAND.GloftG4HP.installer.GameInstaller;
import com.solsatra.glf.GL2JNILib;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Every member is static, so all callers and worker threads share one set of purchase fields.
 */
public class InAppBilling {
    private static int defaultTimeout = 60000;

    /**
     * 1800000 ms is 30 minutes, the same figure save stores as the interval for state 1.
     */
    private static int refreshInterval = 1800000;

    /**
     * Created on first use in handleOperations from serverInfo, then reused by later operations.
     */
    private static PaymentProvider helper;

    /**
     * Created once by init; the getters below check it for null and then return null, 0 or an
     * empty string.
     */
    public static ServerInfo serverInfo = null;

    /**
     * Last purchase state, updated at the end of save and restored by load.
     */
    static int state = 0;
    /**
     * Filled from the incoming Bundle by getData or restored by load; getTotalItems puts
     * defaultItemId back when it is empty.
     */
    static String currentItemId = null;
    private static String defaultItemId = null;
    /**
     * getData sets this only for operation 2, so other operations keep the previous value; it also
     * selects the server profile.
     */
    static String payload = null;
    static String purchaseData = null;
    static String signature = null;
    static String extraData = null;
    private static String sessionToken = null;

    /**
     * Set to true when handleOperations had to load the profile and then found entries.
     */
    private static boolean needsRefresh = false;

    /**
     * Set when the helper accepts the payload in operation 2 and cleared by operation 3.
     */
    private static boolean verified = false;

    /**
     * Reads the int stored under the IAB_K key, with 0 passed as the default.
     */
    public static int GetState() {
        return SUtils.getPreferenceInt(StringEncrypter.getString(R.string.IAB_K),
                0,
                StringEncrypter.getString(R.string.IAB_B));
    }

    /**
     * Returns true only when a connection to a fixed host opens within 3 seconds; any exception,
     * including a timeout, gives false.
     */
    static boolean IsInternetAvaliable() {
        boolean result = false;
        try {
            HttpURLConnection urlConnection = (HttpURLConnection) (new URL("http://www.google.com").openConnection());
            urlConnection.setConnectTimeout(3000);
            urlConnection.connect();
            result = true;

        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Packs caller under "O" and sentData under "I", hands the Bundle to the native side and
     * returns its "R" string. Most of this class calls sendRequest(0, n) to obtain its Bundle
     * keys, field names, class and method names, so they all depend on the native answer. Only for
     * caller 6 is there a fallback: a null Bundle or a null or empty result gives "27883"; other
     * callers can get null.
     */
    public static String sendRequest(int caller, int sentData) {
        Bundle data = new Bundle();
        data.putInt("O", caller);
        data.putInt("I", sentData);
        Bundle b = nativeSendData(data);

        String ret = null;

        if (b != null) {
            ret = b.getString("R");
            if (caller == 6) {
                if (ret == null || ret.equals(""))
                    ret = "27883";
            }
        } else {
            if (caller == 6)
                ret = "27883";
        }

        return ret;
    }

    static void clear() {
        Boolean booFalse = new Boolean(false);
        Boolean booTrue = new Boolean(true);

        SUtils.setPreference(StringEncrypter.getString(R.string.IAB_D),
                SUtils.getContext().getString(
                        R.string.IAB_R),
                StringEncrypter.getString(R.string.IAB_B));
        SUtils.setPreference(StringEncrypter.getString(R.string.IAB_E),
                SUtils.getContext().getString(
                        R.string.IAB_AP),
                StringEncrypter.getString(R.string.IAB_B));
        SUtils.setPreference(StringEncrypter.getString(R.string.IAB_F),
                SUtils.getContext().getString(
                        R.string.IAB_AP),
                StringEncrypter.getString(R.string.IAB_B));
        SUtils.setPreference(StringEncrypter.getString(R.string.IAB_G),
                SUtils.getContext().getString(
                        R.string.IAB_AP),
                StringEncrypter.getString(R.string.IAB_B));
        SUtils.setPreference(StringEncrypter.getString(R.string.IAB_H),
                booTrue.toString(),
                StringEncrypter.getString(R.string.IAB_B));
        SUtils.setPreference(StringEncrypter.getString(R.string.IAB_K),
                0,
                StringEncrypter.getString(R.string.IAB_B));
        SUtils.setPreference(StringEncrypter.getString(R.string.IAB_I),
                booFalse.toString(),
                StringEncrypter.getString(R.string.IAB_B));
        SUtils.setPreference(StringEncrypter.getString(R.string.IAB_N),
                booFalse.toString(),
                StringEncrypter.getString(R.string.IAB_B));
    }

    public static byte[] getAttributeByNameIdx(String attribName, int idx) {
        byte[] a = null;
        if (serverInfo != null)
            a = serverInfo.getEntryFieldBytes(currentItemId, attribName, idx);
        return a;
    }

    /**
     * Every key is a string obtained from the native side. Because Bundle.getInt returns 0 for a
     * missing key, a Bundle without an operation is handled as operation 0.
     */
    public static Bundle getData(Bundle data) {
        int operation = data.getInt(sendRequest(0, 33));
        // Fields are copied for operations 0, 1, 2, 6 and any other code outside 3, 4, 5 and 7.
        if (operation != 3 &&
                operation != 4 &&
                operation != 5 &&
                operation != 7) {

            purchaseData = data.getString(sendRequest(0, 39));
            signature = data.getString(sendRequest(0, 41));

            if (operation == 2)
                payload = data.getString(sendRequest(0, 37));

            currentItemId = data.getString(sendRequest(0, 38));
            // Remembered so getTotalItems can restore it when currentItemId is later set to "".
            defaultItemId = currentItemId;

            sessionToken = data.getString(sendRequest(0, 40));
        }

        // The worker thread is not joined, so getDataAid below builds the reply while the worker
        // may still be running.
        if (operation == 1 ||
                operation == 2
                || operation == 0
                || operation == 3
                || operation == 6) {
            Thread thread = new Thread(new OperationRunnable(operation));
            thread.start();
        }

        return getDataAid(operation, data);
    }

    /**
     * Writes its results into the same Bundle it was given, so the caller's Bundle is changed and
     * returned. Operations other than 4, 5 and 7 come back unchanged.
     */
    private static Bundle getDataAid(int operation, Bundle data) {
        Bundle dataPacket = data;

        // Looks up the id saved by saveLastItem (its first member) and returns one property of
        // that server entry together with the last saved state.
        if (operation == 4) {
            String attribName = getLastItem();
            // Default answer used when no id was saved or the server has no entry for it;
            // getProperty may still leave it null, and then a null array is stored.
            String genAttrib = SUtils.getContext().getString(
                    R.string.IAB_AP);
            if (attribName != null) {
                ShopCategory item = serverInfo.getServerEntry(attribName);
                if (item != null) {
                    String rawattrib = sendRequest(0, 42);
                    genAttrib = item.getProperty(rawattrib);
                }
            }
            dataPacket.putByteArray(sendRequest(0, 34),
                    genAttrib != null ? genAttrib.getBytes() : null);
            dataPacket.putInt(sendRequest(0, 36),
                    getLastState());
        } else if (operation == 5) {
            //GETS ATTRIBUTE BY NAME AND & INDEX
            String attribName = data.getString(sendRequest(0, 42));
            // A missing index reads as 0 through getInt, so the first entry is returned.
            int idx =
                    data.getInt(
                            sendRequest(0, 35));

            if (attribName != null && idx >= 0) {
                byte[] attrval = serverInfo.getEntryAttributeBytes(currentItemId, attribName,
                        idx);
                dataPacket.putByteArray(sendRequest(0, 34), attrval);
            }
        } else if (operation == 7) {
            //GETS COUNTRY CODE, CARRIER, DEVICE MODEL
            String type = data.getString(sendRequest(0, 42));
            if (type != null) {
                byte[] packet = null;
                if (type.equals(sendRequest(0, 61)))
                    packet = serverInfo.getCountryCodeBytes();
                else if (type.equals(sendRequest(0, 62)))
                    packet = serverInfo.getCarrierBytes();
                else if (type.equals(sendRequest(0, 63)))
                    packet = serverInfo.getDeviceModelBytes();
                // A type that matches none of the three names stores a null array under the result
                // key.
                dataPacket.putByteArray(sendRequest(0, 34), packet);
            }

        }

        return dataPacket;
    }

    public static byte[] getItemIdByIdx(int idx) {
        byte[] a = null;
        if (serverInfo != null)
            a = serverInfo.getEntryBytes(currentItemId, idx);
        return a;
    }

    public static String getItemUID() {
        // Returns an empty string rather than null when init has not created serverInfo.
        return serverInfo != null ? serverInfo.getItemUid() : "";
    }

    /**
     * Reads the IAB_J value, passes it through StringEncrypter.b (an instance built from IAB_A and
     * IAB_Q), splits it on the IAB_C separator and returns the first member. saveLastItem writes
     * the payload there, so this yields that payload. A missing value or any exception gives null.
     */
    static String getLastItem() {
        String lastItem = null;
        try {
            StringEncrypter encrypterBillingState = new StringEncrypter(
                    StringEncrypter.getString(R.string.IAB_A),
                    StringEncrypter.getString(R.string.IAB_Q));
            String billState = SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_J),
                    StringEncrypter.getString(R.string.IAB_B));
            String[] billStateMembers = encrypterBillingState.b(billState).split(StringEncrypter.getString(R.string.IAB_C));
            lastItem = billStateMembers[0];
        } catch (Exception e) {
        }
        return lastItem;
    }

    /**
     * Same decoding as getLastItem but parses the third member, the state written by saveLastItem.
     * Fewer than three members or a non-numeric value throws inside the try and gives 0.
     */
    static int getLastState() {
        int lastState = 0;
        try {
            StringEncrypter encrypterBillingState = new StringEncrypter(
                    StringEncrypter.getString(R.string.IAB_A),
                    StringEncrypter.getString(R.string.IAB_Q));
            String billState = SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_J),
                    StringEncrypter.getString(R.string.IAB_B));
            String[] billStateMembers = encrypterBillingState.b(billState).split(StringEncrypter.getString(R.string.IAB_C));

            lastState = Integer.parseInt(billStateMembers[2]);
        } catch (Exception e) {
        }
        return lastState;

    }

    /**
     * Returns the stored SDFolder preference, or a fixed default path when the preference comes
     * back empty.
     */
    private static String getSDFolder() {
        String retval = SUtils.getPreferenceString("SDFolder", GameInstaller.mPreferencesName);
        if (retval == "")
            retval = "/sdcard/gameloft/games/GloftG4HP";
        return retval;
    }

    /**
     * Both paths are made canonical, so ".." parts are resolved first. For example, a folder
     * "/a/b" becomes the base "/a/b/". Then "/a/b/x.bin" matches, while "/a/bc/x.bin" and
     * "/a/b/../c/x.bin" (which becomes "/a/c/x.bin") do not. The trailing separator stops a
     * sibling folder that shares a prefix from matching.
     */
    private static boolean isInFolder(String folder, File file) throws IOException {
        String base = new File(folder + "/").getCanonicalPath();
        if (!base.endsWith(File.separator))
            base += File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Returns 0 when serverInfo is not created; otherwise counts the entries for currentItemId,
     * putting defaultItemId back first if the id is empty.
     */
    public static int getTotalItems() {
        int total = 0;
        if (serverInfo != null) {
            if (currentItemId.equals(""))
                currentItemId = defaultItemId;
            total = serverInfo.countEntries(currentItemId);
        }
        return total;
    }

    /**
     * Synchronized on the class, so worker threads started by getData run one at a time. It
     * returns true for operations 1, 2 and 3, true for 0 and 6 without doing anything, and false
     * for any other code. Exceptions inside operations 1 and 2 are swallowed, so a failure still
     * returns true.
     */
    synchronized static boolean handleOperations(int operation) {
        if (operation == 1) {
            try {
                int total = getTotalItems();

                boolean needDL = false;
                // First pass: stops at the first entry whose field (named by sendRequest(0, 43))
                // contains the marker from sendRequest(0, 44).
                for (int i = 0; i < total && !needDL; i++) {
                    byte[] rawcon = serverInfo.getEntryFieldBytes(currentItemId,
                            sendRequest(0, 43),
                            i);
                    String objcon = rawcon == null ? null : new String(rawcon);

                    if (objcon != null) {
                        if (objcon.indexOf(sendRequest(0, 44)) != -1) {
                            needDL = true;
                        }
                    }
                }

                // Entries exist and none carries the marker, so there is nothing to download.
                if (total != 0 && !needDL) {
                } else {
                    // With no entries yet, the profile is loaded and the count taken again before
                    // downloading.
                    if (total == 0) {
                        serverInfo.loadProfile();
                        total = getTotalItems();
                        if (total > 0)
                            needsRefresh = true;
                    }
                    // Second pass: each entry whose field contains the marker is treated as a URL
                    // and saved into the SD folder.
                    for (int i = 0; i < total; i++) {
                        byte[] rawcon = serverInfo.getEntryFieldBytes(currentItemId,
                                sendRequest(0, 43),
                                i);
                        String objcon = rawcon == null ? null : new String(rawcon);
                        if (objcon != null) {
                            if (objcon.indexOf(sendRequest(0, 44)) != -1) {
                                String imageId = new String(serverInfo.getEntryBytes(currentItemId,
                                        i));
                                // The entry id becomes part of the file name: an id of "12" gives
                                // "imgiab12.bin".
                                String filename = "imgiab" + imageId + ".bin";
                                String folder = SUtils.getSDFolder();
                                String fullpath = folder + "/" + filename;
                                try {
                                    File outputFile = new File(fullpath);
                                    // Skips an entry whose name would place the file outside the
                                    // folder, and moves on to the next entry.
                                    if (!isInFolder(folder, outputFile))
                                        continue;
                                    HttpURLConnection urlConnection = (HttpURLConnection) (new URL(objcon).openConnection());
                                    urlConnection.setConnectTimeout(10000);
                                    urlConnection.setRequestMethod("GET");
                                    urlConnection.setRequestProperty("Connection", "close");
                                    int size = 0;
                                    // For a new file the local size stays 0; for an existing one
                                    // it is the file's length, compared below with the server's
                                    // length.
                                    if (!outputFile.exists()) {
                                        File parent = new File(outputFile.getParent());
                                        parent.mkdirs();
                                        outputFile.createNewFile();
                                    } else {
                                        size = (int) outputFile.length();
                                    }

                                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                        int len = urlConnection.getContentLength();
                                        if (len != 1) {
                                            // Equal lengths count as already downloaded, so the
                                            // entry only has its field changed to the local file
                                            // name, without any transfer.
                                            if (len == size) {
                                                serverInfo.updateEntry(currentItemId,
                                                        sendRequest(0, 43),
                                                        filename, i);
                                            } else {
                                                synchronized (urlConnection) {
                                                    InputStream urlStream = urlConnection.getInputStream();
                                                    DataInputStream dis = new DataInputStream(
                                                            urlStream);
                                                    FileOutputStream fos = new FileOutputStream(
                                                            fullpath);

                                                    int readsize = 0, accum = 0;
                                                    // Reads in chunks of at most 131072 bytes: a
                                                    // 300000-byte body takes 131072, 131072 and 37856.
                                                    while (accum < len) {
                                                        readsize = len - accum;
                                                        if (readsize > 131072)
                                                            readsize = 131072;
                                                        byte[] buffer = new byte[readsize];
                                                        // readFully waits for the whole chunk; if the stream
                                                        // ends early it throws, and the catch below moves on
                                                        // to the next entry.
                                                        dis.readFully(buffer);
                                                        fos.write(buffer);
                                                        fos.flush();
                                                        accum += readsize;
                                                    }
                                                    fos.close();
                                                    dis.close();
                                                    urlStream.close();
                                                    // After the download the entry field holds the local
                                                    // file name in place of the URL.
                                                    serverInfo.updateEntry(currentItemId,
                                                            sendRequest(0, 43),
                                                            filename, i);
                                                }
                                            }
                                        }
                                    }

                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }

                // Builds the result Bundle. The operation key is set to 4, and the four purchase
                // fields are stored as bytes, or as null when a field is null.
                Bundle data = new Bundle();
                data.putInt(sendRequest(0, 33), 4);
                data.putByteArray(sendRequest(0, 37),
                        payload != null ? payload.getBytes() : null);
                data.putByteArray(sendRequest(0, 38),
                        currentItemId != null ? currentItemId.getBytes() : null);
                data.putByteArray(sendRequest(0, 41),
                        signature != null ? signature.getBytes() : null);
                data.putByteArray(sendRequest(0, 39),
                        purchaseData != null ? purchaseData.getBytes() : null);
                data.putInt(sendRequest(0, 35), 1);
                data.putInt(sendRequest(0, 34), 0);

                // Cleared before the result is dispatched.
                GL2JNILib.activeIab = 0;

                try {
                    // The class and method names come from the native side; the method is called
                    // statically with the Bundle, and any failure, including a missing class, is
                    // ignored.
                    Class<?> cInApp = Class.forName(sendRequest(5, 78));
                    Method mInApp = cInApp.getMethod(sendRequest(0, 86), new Class[]{Bundle.class});
                    mInApp.invoke(null, data);

                } catch (Exception e) {
                }

                // If a stored purchase is pending, restores its fields and resets the helper when
                // the profile has entries.
                if (isPending()) {
                    load();
                    if (total > 0) {
                        if (helper == null)
                            helper = new GLOFTHelper(serverInfo);
                        helper.reset();
                    }
                }

            } catch (Exception e) {
            }
        } else if (operation == 2) {
            try {
                if (helper == null)
                    helper = new GLOFTHelper(serverInfo);
                // A pending stored purchase in state 1, 2 or 4 is reported as error 9. Otherwise
                // the profile for the payload is selected and the helper decides: accepted sets
                // verified, refused reports error 1.
                if (isPending()) {
                    load();
                    if (state == 1
                            || state == 2 ||
                            state == 4) {
                        helper.notifyError(9, payload);
                    }
                } else {

                    serverInfo.selectProfile(payload);
                    if (helper.canHandle(payload)) {
                        verified = true;
                    } else {
                        helper.notifyError(1, payload);
                    }
                }
            } catch (Exception e) {
            }
        } else if (operation == 3) {
            // Reports error 9 for the current payload and clears verified.
            helper.notifyError(9, payload);
            verified = false;
        } else {
            return operation == 0 || operation == 6;
        }
        return true;
    }

    /**
     * Sets the context before nativeInit. A second call keeps the existing serverInfo.
     */
    public static void init(Context c) {
        SUtils.setContext(c);
        nativeInit(c);
        if (serverInfo == null)
            serverInfo = new ServerInfo();
    }

    /**
     * The Boolean(String) constructor gives true only for "true" in any case, so a missing value
     * or any other text gives false.
     */
    static boolean isGoogleResponse() {
        boolean retval = false;

        String response = SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_N),
                StringEncrypter.getString(R.string.IAB_B));
        try {
            retval = new Boolean(response);
        } catch (Exception e) {
        }
        return retval;
    }

    /**
     * Decodes the IAB_D value the same way as getLastItem and returns its first member as a
     * boolean; any failure gives false.
     */
    static boolean isPending() {
        boolean ret = false;

        try {

            String billState = SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_D),
                    StringEncrypter.getString(R.string.IAB_B));
            StringEncrypter encrypterBillingState = new StringEncrypter(
                    StringEncrypter.getString(R.string.IAB_A),
                    StringEncrypter.getString(R.string.IAB_Q));
            String[] billStateMembers = encrypterBillingState.b(billState).split(StringEncrypter.getString(R.string.IAB_C));
            ret = new Boolean(billStateMembers[0]);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Restores the purchase fields from preferences by one of two routes. When no IAB_D value is
     * stored, it reads plain values from the keys AK to AO, but only if the IAB_AJ flag is true.
     * Otherwise it decodes the IAB_D value with an encrypter built from IAB_A and IAB_P, and if
     * the first member is true it decodes each field from E, F, G, H, K, M and T.
     */
    static void load() {
        StringEncrypter encrypterBillingState = new StringEncrypter(
                StringEncrypter.getString(R.string.IAB_A),
                StringEncrypter.getString(R.string.IAB_P));
        String billState = SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_D),
                StringEncrypter.getString(R.string.IAB_B));

        // Null and empty are handled alike: both take the plain-preference route.
        if (billState == null || (billState != null && billState.length() == 0)) {
            if (Boolean.valueOf(SUtils.getPreferenceBoolean(StringEncrypter.getString(R.string.IAB_AJ),
                    new Boolean(false), StringEncrypter.getString(R.string.IAB_B)))) {
                currentItemId = SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_AK),
                        StringEncrypter.getString(R.string.IAB_B));
                payload = SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_AL),
                        StringEncrypter.getString(R.string.IAB_B));
                purchaseData = SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_AM),
                        StringEncrypter.getString(R.string.IAB_B));
                signature = SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_AN),
                        StringEncrypter.getString(R.string.IAB_B));

                state = SUtils.getPreferenceInt(StringEncrypter.getString(R.string.IAB_AO),
                        0,
                        StringEncrypter.getString(R.string.IAB_B));
                // Null values become "". An empty purchaseData becomes "0", so "" gives "0".
                currentItemId = currentItemId == null ? "" : currentItemId;
                payload = payload == null ? "" : payload;
                purchaseData = purchaseData == null || (purchaseData != null && purchaseData.length() == 0) ? "0"
                        : purchaseData;
                signature = signature == null ? "" : signature;
                serverInfo.selectProfile(payload);
            }
        } else {

            boolean pending = false;
            try {

                String[] billStateMembers = encrypterBillingState.b(billState).split(StringEncrypter.getString(R.string.IAB_C));
                // A decoding failure or a missing member counts as not pending, so the fields keep
                // their current values.
                pending = new Boolean(billStateMembers[0]);
            } catch (Exception e) {
                pending = false;
            }

            if (pending) {
                currentItemId = encrypterBillingState.b(SUtils.getPreferenceString(
                        StringEncrypter.getString(R.string.IAB_E),
                        StringEncrypter.getString(R.string.IAB_B)));
                payload = encrypterBillingState.b(SUtils.getPreferenceString(
                        StringEncrypter.getString(R.string.IAB_F),
                        StringEncrypter.getString(R.string.IAB_B)));
                purchaseData = encrypterBillingState.b(SUtils.getPreferenceString(
                        StringEncrypter.getString(R.string.IAB_G),
                        StringEncrypter.getString(R.string.IAB_B)));
                signature = encrypterBillingState.b(SUtils.getPreferenceString(
                        StringEncrypter.getString(R.string.IAB_H),
                        StringEncrypter.getString(R.string.IAB_B)));
                String rawstate = encrypterBillingState.b(SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_K),
                        StringEncrypter.getString(R.string.IAB_B)));
                // A non-numeric state throws NumberFormatException out of load; handleOperations
                // catches it.
                state = Integer.parseInt(rawstate);
                extraData = encrypterBillingState.b(SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_M), StringEncrypter.getString(R.string.IAB_B)));
                sessionToken = encrypterBillingState.b(SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_T), StringEncrypter.getString(R.string.IAB_B)));
                serverInfo.selectProfile(payload);
            }
        }
    }

    public static native void nativeInit(Context c);

    /**
     * Implemented in native code; sendRequest is its only caller shown here.
     */
    public static native Bundle nativeSendData(Bundle data);

    public static native void nativeSetContext(Context c);

    public static native void nativeSetIABObject(InAppBilling iab);

    /**
     * Writes each purchase field, passed through StringEncrypter.a (built from IAB_A and IAB_O),
     * to its own key; a null field is replaced by the IAB_AP resource string first. IAB_D receives
     * a three-member string whose first member, before encoding, is true, which is the member
     * isPending reads.
     */
    static void save(int state) {
        StringEncrypter encrypterBillingState = new StringEncrypter(
                StringEncrypter.getString(R.string.IAB_A),
                StringEncrypter.getString(R.string.IAB_O));

        Boolean booTrue = new Boolean(true);
        Boolean booFalse = new Boolean(false);
        String falseB64 = booFalse.toString() + StringEncrypter.getString(R.string.IAB_C) +
                encrypterBillingState.a()
                + StringEncrypter.getString(R.string.IAB_C) + booTrue.toString();
        String trueB64 = booTrue.toString() + StringEncrypter.getString(R.string.IAB_C) +
                encrypterBillingState.a()
                + StringEncrypter.getString(R.string.IAB_C) + booFalse.toString();
        String initialB64 = booTrue.toString() + StringEncrypter.getString(R.string.IAB_C) +
                booFalse.toString()
                + StringEncrypter.getString(R.string.IAB_C) + booFalse.toString();
        String updateState = booTrue.toString() + StringEncrypter.getString(R.string.IAB_C) +
                encrypterBillingState.a()
                + StringEncrypter.getString(R.string.IAB_C) + booTrue.toString();

        SUtils.setPreference(StringEncrypter.getString(R.string.IAB_D),
                encrypterBillingState.a(initialB64),
                StringEncrypter.getString(R.string.IAB_B));
        SUtils.setPreference(
                StringEncrypter.getString(R.string.IAB_E),
                encrypterBillingState.a(currentItemId != null ? currentItemId :
                        SUtils.getContext().getString(R.string.IAB_AP)),
                StringEncrypter.getString(R.string.IAB_B));
        SUtils.setPreference(
                StringEncrypter.getString(R.string.IAB_F),
                encrypterBillingState.a(payload != null ? payload : SUtils.getContext().getString(
                        R.string.IAB_AP)),
                StringEncrypter.getString(R.string.IAB_B));
        SUtils.setPreference(
                StringEncrypter.getString(R.string.IAB_G),
                encrypterBillingState.a(purchaseData != null ? purchaseData :
                        SUtils.getContext().getString(R.string.IAB_AP)),
                StringEncrypter.getString(R.string.IAB_B));
        SUtils.setPreference(
                StringEncrypter.getString(R.string.IAB_H),
                encrypterBillingState.a(signature != null ? signature :
                        SUtils.getContext().getString(R.string.IAB_AP)),
                StringEncrypter.getString(R.string.IAB_B));
        // The state is turned into a string by adding the IAB_AP resource string before it is
        // encoded.
        SUtils.setPreference(StringEncrypter.getString(R.string.IAB_K),
                encrypterBillingState.a(
                        state + SUtils.getContext().getString(R.string.IAB_AP)),
                StringEncrypter.getString(R.string.IAB_B));
        // Stored without encoding under IAB_L: state 1 stores 1800000, states 2 and 3 store the
        // current time in milliseconds, and any other state stores 0. For example, save(5) stores
        // 0.
        long interval = 0;

        if (state == 1)
            interval = 1800000;
        else if (state == 2 ||
                state == 3)
            interval = System.currentTimeMillis();

        SUtils.setPreference(StringEncrypter.getString(R.string.IAB_L),
                interval + SUtils.getContext().getString(R.string.IAB_AP),
                StringEncrypter.getString(R.string.IAB_B));
        SUtils.setPreference(
                StringEncrypter.getString(R.string.IAB_M),
                encrypterBillingState.a(extraData != null ? extraData :
                        SUtils.getContext().getString(R.string.IAB_AP)),
                StringEncrypter.getString(R.string.IAB_B));

        // The static state is updated only after everything is written.
        InAppBilling.state = state;
    }

    /**
     * Stores payload, "false" and the state, joined by the IAB_C separator and then encoded, under
     * IAB_J; getLastItem reads back the first member and getLastState the third. With payload "p1"
     * and state 3 the string before encoding is "p1", separator, "false", separator, "3". A null
     * payload is written as the text "null" by string concatenation.
     */
    static void saveLastItem(int state) {
        StringEncrypter encrypterBillingState = new StringEncrypter(
                StringEncrypter.getString(R.string.IAB_A),
                StringEncrypter.getString(R.string.IAB_Q));
        Boolean booTrue = new Boolean(true);
        Boolean booFalse = new Boolean(false);
        String falseB64 = booFalse.toString() + StringEncrypter.getString(R.string.IAB_C) +
                encrypterBillingState.a()
                + StringEncrypter.getString(R.string.IAB_C) + booTrue.toString();
        String trueB64 = booTrue.toString() + StringEncrypter.getString(R.string.IAB_C) +
                encrypterBillingState.a()
                + StringEncrypter.getString(R.string.IAB_C) + booFalse.toString();
        String initialB64 = booTrue.toString() + StringEncrypter.getString(R.string.IAB_C) +
                encrypterBillingState.a()
                + StringEncrypter.getString(R.string.IAB_C) + booTrue.toString();
        String updateState = payload + StringEncrypter.getString(R.string.IAB_C) +
                booFalse.toString()
                + StringEncrypter.getString(R.string.IAB_C) + state;

        SUtils.setPreference(StringEncrypter.getString(R.string.IAB_J),
                encrypterBillingState.a(updateState),
                StringEncrypter.getString(R.string.IAB_B));
    }

    /**
     * Writes the IAB_R value under the IAB_N key, which isGoogleResponse reads back and clear sets
     * to "false".
     */
    static void saveNoGoogleReponse() {
        SUtils.setPreference(
                StringEncrypter.getString(R.string.IAB_N),
                StringEncrypter.getString(R.string.IAB_R),
                StringEncrypter.getString(R.string.IAB_B));
    }
}
