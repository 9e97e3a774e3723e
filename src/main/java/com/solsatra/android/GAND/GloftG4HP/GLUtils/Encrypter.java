package com.solsatra.android.GAND.GloftG4HP.GLUtils;

import android.util.Base64;

import java.security.MessageDigest;

/**
 * The game server's key is not in the sources: crypt is a keyless one-way digest (Base64 of SHA-256),
 * so no reply ever matches the server's encrypted tokens and those checks fail as on a refused reply.
 */
public class Encrypter {
    public static String crypt(String s) {
        try {
            return Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(s.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
