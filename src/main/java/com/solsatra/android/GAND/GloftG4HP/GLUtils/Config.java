package com.solsatra.android.GAND.GloftG4HP.GLUtils;

public interface Config {
    /** Connection and read timeout, in milliseconds, of the requests HTTP sends. */
    int HTTP_TIMEOUT = 30000;
}
