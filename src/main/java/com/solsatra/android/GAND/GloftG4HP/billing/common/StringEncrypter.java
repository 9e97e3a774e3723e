package com.solsatra.android.GAND.GloftG4HP.billing.common;

import android.util.Base64;

import com.solsatra.android.GAND.GloftG4HP.GLUtils.SUtils;

/**
 * Obfuscates the billing state kept in the preferences: each value is XOR-ed with the seed and Base64 encoded.
 * The resource keys it reads (R.string.IAB_*) are stored as plain text.
 */
public class StringEncrypter {
    private final byte[] seed;

    public StringEncrypter(String seed, String validator) {
        this.seed = seed.getBytes();
    }

    public static String getString(int resId) {
        return SUtils.getContext().getString(resId);
    }

    public String a() {
        return "";
    }

    public String a(String plain) {
        return Base64.encodeToString(xor(plain.getBytes()), Base64.NO_WRAP);
    }

    /** The text a(text) was made from, or null when enc is no such value. */
    public String b(String enc) {
        try {
            return new String(xor(Base64.decode(enc, Base64.NO_WRAP)));
        } catch (Exception e) {
            return null;
        }
    }

    private byte[] xor(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            data[i] ^= seed[i % seed.length];
        }
        return data;
    }
}
