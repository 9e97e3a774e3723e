/*
 * Reads whole raw resources or asset files into byte arrays, or reports an asset's size, through
 * the context held by SUtils, which must be set first. Asset names pass through trimName before
 * opening, and failures return null or 0 instead of throwing.
 */
package com.solsatra.android.GAND.GloftG4HP.GLUtils;

import android.content.res.Resources;

import java.io.InputStream;

public class ResLoader {
    private static int bufferSize = 1048576;

    public static byte[] getBytes(int resID) {
        byte[] bytes = null;
        try {
            Resources res = SUtils.getContext().getResources();
            InputStream is = res.openRawResource(resID);
            // The array is sized from available() and filled by a single read call; any exception,
            // including an unknown resource ID, returns null.
            int length = is.available();
            bytes = new byte[length];
            is.read(bytes, 0, length);
            is.close();
            return bytes;
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] getBytes(String res) {
        byte[] b = null;
        InputStream is = getInputStream(res);
        if (is != null) {
            try {
                int length = is.available();
                b = new byte[length];
                is.read(b, 0, length);
                is.close();
            } catch (Exception e) {
            }
        }
        return b;
    }

    /**
     * Callers own the returned stream and must close it; null means the asset could not be opened.
     */
    private static InputStream getInputStream(String fileName) {
        fileName = trimName(fileName);
        try {
            InputStream is = SUtils.getContext().getAssets().open(fileName);
            if (is != null) {
                return is;
            }
            return is;
        } catch (Exception e) {
            return null;
        }
    }

    public static int getLength(String res) {
        InputStream is = getInputStream(res);
        if (is != null) {
            try {
                int size = is.available();
                is.close();
                return size;
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Strips only one prefix, then trims: ".//abc " becomes "abc". The three-character prefix is
     * tested first because it also starts with "./", which would otherwise leave "/abc".
     */
    private static String trimName(String name) {
        if (name.startsWith(".//")) {
            return name.substring(3).trim();
        }
        if (name.startsWith("./")) {
            return name.substring(2).trim();
        }
        return name.trim();
    }
}
