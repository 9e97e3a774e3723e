/*
 * Static helpers for the rest of the game: file and resource I/O, shared-preference access, device
 * information, storage-folder selection and airplane-mode switching. Most of these go through one
 * static context, so setContext must run before they are used, and release clears it;
 * runOnUiThread also casts that context to an Activity. Storage selection runs getSDFolder, then
 * checkAndSetSDFolder, getSDPaths and checkCapacity, and caches the chosen path in the "SDFolder"
 * preference. Many methods catch exceptions and return null, false, 0 or a fallback string.
 */
package com.solsatra.android.GAND.GloftG4HP.GLUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.Log;

import com.solsatra.android.GAND.GloftG4HP.R;
import com.solsatra.android.GAND.GloftG4HP.billing.common.LManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

public class SUtils implements Config {
    /**
     * Shared by every context-dependent method here and by ResLoader; it is null until setContext
     * and again after release.
     */
    private static Context context = null;
    private static LManager lManager = null;

    /**
     * An empty resource or any error returns the literal string "null", never a null reference;
     * otherwise the first line is decoded as UTF-8.
     */
    public static String GetSerialKey() {
        String serialKey = null;
        try {
            InputStream is = getContext().getResources().openRawResource(R.raw.serialkey);
            BufferedReader br = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
            serialKey = br.readLine();
            if (serialKey == null) {
                serialKey = "null";
            }
        } catch (Exception e) {
            serialKey = "null";
        }
        return serialKey;
    }

    /**
     * Copies byte by byte and decodes with the platform default charset; an IOException stops the
     * copy and returns what was read so far.
     */
    public static String ReadFile(int file) {
        InputStream is = context.getResources().openRawResource(file);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            for (int b = is.read(); b != -1; b = is.read()) {
                baos.write(b);
            }
            is.close();
        } catch (IOException e) {
        }
        return baos.toString();
    }

    /**
     * The buffer is sized from File.length(). A missing file has length 0 and makes
     * FileInputStream throw, so the result is null.
     */
    public static String ReadFile(String filename) {
        String line = null;
        try {
            File f = new File(filename);
            byte[] message = new byte[((int) f.length())];
            FileInputStream fis = new FileInputStream(f);
            fis.read(message);
            fis.close();
            line = new String(message);
        } catch (Exception e) {
        }
        return line;
    }

    public static byte[] ReadFileByte(int file) {
        InputStream is = context.getResources().openRawResource(file);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            for (int b = is.read(); b != -1; b = is.read()) {
                baos.write(b);
            }
            is.close();
        } catch (IOException e) {
        }
        return baos.toByteArray();
    }

    public static byte[] ReadFileByte(String filename) {
        byte[] message = null;
        try {
            File f = new File(filename);
            message = new byte[((int) f.length())];
            FileInputStream fis = new FileInputStream(f);
            fis.read(message);
            fis.close();
        } catch (Exception e) {
            message = null;
        }
        return message;
    }

    /**
     * Errors while preparing folders are ignored. For example, a bare "x.txt" has no parent, so
     * new File(null) throws there, yet the FileOutputStream below still creates the file. Existing
     * content is replaced, text uses the default charset, and true means the write and the closes
     * all succeeded.
     */
    public static boolean WriteFile(String fileName, String text) {
        try {
            File file = new File(fileName);
            if (!file.exists()) {
                new File(file.getParent()).mkdirs();
                file.createNewFile();
            }
        } catch (Exception e) {
        }
        try {
            FileOutputStream fOut = new FileOutputStream(fileName);
            OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
            myOutWriter.append(text);
            myOutWriter.flush();
            myOutWriter.close();
            fOut.close();
            return true;
        } catch (Exception e2) {
            return false;
        }
    }

    /**
     * Same flow as the text version, but raw bytes are written; a null array throws inside the
     * second try and returns false.
     */
    public static boolean WriteFile(String fileName, byte[] data) {
        try {
            File file = new File(fileName);
            if (!file.exists()) {
                new File(file.getParent()).mkdirs();
                file.createNewFile();
            }
        } catch (Exception e) {
        }
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(fileName);
            DataOutputStream myOutWriter = new DataOutputStream(fileOutputStream);
            myOutWriter.write(data, 0, data.length);
            myOutWriter.flush();
            myOutWriter.close();
            fileOutputStream.close();
            return true;
        } catch (Exception e2) {
            return false;
        }
    }

    /**
     * A missing key yields the default path straight from the preference lookup. Only a stored
     * empty string starts a new scan.
     */
    public static String getSDFolder() {
        String SDFolder = getPreferenceString("SDFolder", "/sdcard/gameloft/games/GloftG4HP", "GloftG4HPPrefs");
        if (SDFolder == null || SDFolder.length() <= 0) {
            SDFolder = checkAndSetSDFolder();
            if (SDFolder == null || SDFolder.length() <= 0) {
                return "/sdcard/gameloft/games/GloftG4HP";
            }
        }
        return SDFolder;
    }

    /**
     * The first candidate that exists and reports more than 1800 MiB of total capacity is stored
     * as "SDFolder" and returned. If none qualifies, nothing is stored. Example: 4096-byte blocks
     * × 1,000,000 blocks = 3906 MiB, which qualifies.
     */
    public static String checkAndSetSDFolder() {
        try {
            Iterator it = getSDPaths().iterator();
            while (it.hasNext()) {
                String mountPath = (String) it.next();
                Log.d("KDebug", "path: " + mountPath);
                if (new File(mountPath).exists() && checkCapacity(mountPath) > 1800) {
                    setPreference("SDFolder", mountPath, "GloftG4HPPrefs");
                    return mountPath;
                }
            }
        } catch (Exception e) {
            Log.d("KDebug", "getSDFolder(), try caculate internal storage error " + e);
        }
        return "/sdcard/gameloft/games/GloftG4HP";
    }

    /**
     * The primary external-storage folder is always first. The external_sd folder is appended only
     * if it already exists, so the primary folder is preferred.
     */
    public static Vector getSDPaths() {
        Vector tmpPath = new Vector();
        tmpPath.add(Environment.getExternalStorageDirectory().getAbsolutePath() + "/gameloft/games/GloftG4HP");
        try {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/external_sd";
            String sdPathGL = path + "/gameloft/games/GloftG4HP";
            if (!new File(sdPathGL + "/").exists()) {
                return tmpPath;
            }
            tmpPath.add(sdPathGL);
            return tmpPath;
        } catch (Exception e) {
            return tmpPath;
        }
    }

    /**
     * Total size of the filesystem at path in MiB. The block size is widened to long before the
     * multiplication, so the product cannot overflow int. A missing path or a StatFs failure gives
     * 0.
     */
    private static long checkCapacity(String path) {
        long sdSize = 0;
        try {
            if (new File(path + "/").exists()) {
                StatFs stat = new StatFs(path);
                sdSize = (int) ((long) stat.getBlockSize() * stat.getBlockCount() / 1048576);
                Log.d("KDebug", "checkPath:" + path + " sdSize:" + sdSize);
            }
        } catch (Exception e) {
        }
        return sdSize;
    }

    public static Context getContext() {
        return context;
    }

    public static LManager getLManager() {
        if (lManager == null) {
            lManager = new LManager();
        }
        return lManager;
    }

    /**
     * The first line that starts with settingName wins, and the trimmed text after its first "="
     * is returned. With no "=", indexOf gives -1 and the whole line is returned. Example: "debug"
     * matches "debug = true" and yields "true", but would equally match "debugLevel=2". A missing
     * file or no match yields null.
     */
    public static String getOverriddenSetting(String pathName, String settingName) {
        String settingValue = null;
        try {
            FileReader reader = new FileReader(pathName);
            BufferedReader bufReader = new BufferedReader(reader);
            while (true) {
                String line = bufReader.readLine();
                if (line == null) {
                    break;
                } else if (line.startsWith(settingName)) {
                    settingValue = line.substring(line.indexOf("=") + 1).trim();
                    break;
                }
            }
            bufReader.close();
            reader.close();
        } catch (Exception e) {
            settingValue = null;
        }
        return settingValue;
    }

    /**
     * Null or empty values give false; Boolean.valueOf is true only for "true", in any letter
     * case.
     */
    public static boolean getOverriddenSettingBoolean(String filename, String setting) {
        String value = getOverriddenSetting(filename, setting);
        return (value == null || value.length() <= 0) ? false : Boolean.valueOf(value).booleanValue();
    }

    public static String getPackage() {
        return "com.solsatra.android.GAND.GloftG4HP";
    }

    public static String getPhoneDevice() {
        return Build.DEVICE;
    }

    public static String getPhoneFW() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneManufacture() {
        return Build.MANUFACTURER;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getPhoneProduct() {
        return Build.PRODUCT;
    }

    /**
     * Unlike the other preference getters, this one catches exceptions and returns false instead
     * of the supplied default.
     */
    public static boolean getPreferenceBoolean(String key, boolean _defvalue, String prefName) {
        try {
            return getContext().getSharedPreferences(prefName, Context.MODE_PRIVATE).getBoolean(key, _defvalue);
        } catch (Exception e) {
            return false;
        }
    }

    public static int getPreferenceInt(String key, int _defvalue, String prefName) {
        return getContext().getSharedPreferences(prefName, Context.MODE_PRIVATE).getInt(key, _defvalue);
    }

    public static long getPreferenceLong(String key, long _defvalue, String prefName) {
        return getContext().getSharedPreferences(prefName, Context.MODE_PRIVATE).getLong(key, _defvalue);
    }

    public static String getPreferenceString(String key, String prefName) {
        return getContext().getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(key, "");
    }

    public static String getPreferenceString(String key, String _defvalue, String prefName) {
        return getContext().getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(key, _defvalue);
    }

    /**
     * Uses the name exactly as given, without ResLoader's prefix trimming.
     */
    public static InputStream getResourceAsStream(String name) {
        AssetManager mg = context.getAssets();
        try {
            return mg.open(name);
        } catch (IOException e) {
            return null;
        }
    }

    public static String getSaveFolder() {
        try {
            return context.getFilesDir().toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * nextDouble lies in [0,1). With min 1 and max 6 the scaled value spans [1,7) and truncates to
     * 1 through 6 inclusive.
     */
    protected static int getUniqueCode(int min, int max) {
        return (int) (new Random().nextDouble() * (max - min + 1) + min);
    }

    public static String getVersionInstalled() {
        try {
            return context.getPackageManager().getPackageInfo("com.solsatra.android.GAND.GloftG4HP", PackageManager.GET_META_DATA).versionName;
        } catch (Exception e) {
            return "1.0.0";
        }
    }

    public static boolean isAirplaneModeOn() {
        return Settings.System.getInt(context.getContentResolver(), "airplane_mode_on", 0) != 0;
    }

    protected static void logWindowMessage(Context ctx, String msg) {
    }

    /**
     * Calls toString on each element, so a null element throws NullPointerException.
     */
    protected static String[] objectArrayToStringArray(Object[] objects) {
        String[] strings = new String[objects.length];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = objects[i].toString();
        }
        return strings;
    }

    /**
     * Splits on '\n' only, so any '\r' stays at the end of lines. "a\n\nb" gives ["a","","b"],
     * while "a\nb\n" gives ["a","b"] with no trailing empty line. A missing asset makes
     * available() throw and an unknown encoding also throws; both are caught, leaving fileContent
     * null, so the method returns null.
     */
    protected static String[] readTextFile(String filename, String encoding) {
        InputStream inStream = getResourceAsStream(filename);
        String fileContent = null;
        String[] lines = null;
        try {
            byte[] theData = new byte[inStream.available()];
            inStream.read(theData);
            fileContent = new String(theData, encoding);
            inStream.close();
        } catch (IOException e) {
        } catch (Exception e2) {
        }
        if (fileContent != null) {
            Vector vLines = new Vector();
            String line = "";
            for (int i = 0; i < fileContent.length(); i++) {
                char theChar = fileContent.charAt(i);
                if (theChar == '\n') {
                    vLines.addElement(line);
                    line = "";
                } else {
                    line = line + theChar;
                }
            }
            if (line.length() > 0) {
                vLines.addElement(line);
            }
            lines = new String[vLines.size()];
            vLines.copyInto(lines);
        }
        return lines;
    }

    public static void release() {
        context = null;
    }

    public static void runOnUiThread(Runnable runnable) {
        ((Activity) getContext()).runOnUiThread(runnable);
    }

    /**
     * Returns early when the state already matches. Otherwise it writes airplane_mode_on and
     * broadcasts AIRPLANE_MODE with a matching "state" extra.
     */
    public static void setAirplaneMode(boolean on) {
        boolean isAirplaneMode = isAirplaneModeOn();
        if ((isAirplaneMode && on) || (!isAirplaneMode && !on)) {
            return;
        }
        Intent intent;
        if (isAirplaneMode && !on) {
            Settings.System.putInt(context.getContentResolver(), "airplane_mode_on", 0);
            intent = new Intent("android.intent.action.AIRPLANE_MODE");
            intent.putExtra("state", 0);
            context.sendBroadcast(intent);
        } else if (!isAirplaneMode && on) {
            Settings.System.putInt(context.getContentResolver(), "airplane_mode_on", 1);
            intent = new Intent("android.intent.action.AIRPLANE_MODE");
            intent.putExtra("state", 1);
            context.sendBroadcast(intent);
        }
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }

    /**
     * The runtime class picks the typed putter. Any other type, or null, stores nothing, although
     * commit still runs synchronously.
     */
    public static void setPreference(String key, Object value, String prefName) {
        SharedPreferences.Editor prefs = getContext().getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
        if (value instanceof String) {
            prefs.putString(key, (String) value);
        } else if (value instanceof Integer) {
            prefs.putInt(key, ((Integer) value).intValue());
        } else if (value instanceof Boolean) {
            prefs.putBoolean(key, ((Boolean) value).booleanValue());
        } else if (value instanceof Long) {
            prefs.putLong(key, ((Long) value).longValue());
        }
        prefs.commit();
    }
}
