/*
 * Holds the outcome of a push request: a token, an item list, a success flag, a message and a
 * numeric code. It starts with no token, an empty list, false, an empty message and 0, and only
 * the last three can be read from outside.
 */
package com.solsatra.android.GAND.GloftG4HP.GLUtils;

import java.util.ArrayList;

public final class PushResponse {
    private String token = null;
    private ArrayList items = new ArrayList();
    private boolean success = false;
    private String message = "";
    private int code = 0;

    private void setToken(String token) {
        this.token = token;
    }

    private void setItems(ArrayList items) {
        this.items = items;
    }

    private String getToken() {
        return this.token;
    }

    private ArrayList getItems() {
        return this.items;
    }

    public final boolean getSuccess() {
        return this.success;
    }

    public final String getMessage() {
        return this.message;
    }

    public final int getCode() {
        return this.code;
    }
}
