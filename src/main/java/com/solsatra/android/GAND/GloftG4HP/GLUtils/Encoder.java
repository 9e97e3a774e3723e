package com.solsatra.android.GAND.GloftG4HP.GLUtils;

import android.util.Base64;

/** Blobs are Base64 text of UTF-8 strings. */
public class Encoder {
    public static String Blob2String(String blob) {
        try {
            return new String(Base64.decode(blob, Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            return blob;
        }
    }

    public static String String2Blob(String s) {
        try {
            return Base64.encodeToString(s.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (Exception e) {
            return s;
        }
    }
}
