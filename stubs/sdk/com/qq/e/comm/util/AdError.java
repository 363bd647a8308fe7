/*
 * Stand-in for the GDT (Tencent Youlianghui) ad SDK, com.qq.e: only the members the app's loaders
 * call. Ads are plain boxes with the word "AD" (com.melvetro.stubads.AdBoxView), delivered on the
 * main thread through the same callbacks; nothing is fetched, paid or tracked.
 */
package com.qq.e.comm.util;

public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
