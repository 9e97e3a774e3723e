package com.solsatra.android.GAND.GloftG4HP.GLUtils;

public class XPlayer$Error {
    int code;
    int detail;

    private XPlayer$Error(int code, int detail) {
        this.code = code;
        this.detail = detail;
    }

    private int getCode() {
        return this.code;
    }

    private void setCode(int code) {
        this.code = code;
    }

    private int getDetail() {
        return this.detail;
    }

    private void setDetail(int detail) {
        this.detail = detail;
    }
}
