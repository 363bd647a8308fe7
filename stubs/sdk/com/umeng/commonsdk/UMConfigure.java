/*
 * Stand-in for Umeng's com.umeng.commonsdk.UMConfigure (Umeng common SDK). It keeps the app key,
 * channel and device type, whether init ran, and whether logging is on; nothing is sent anywhere.
 * MobclickAgent (stand-in) logs its events when logging is on. Only the members the app calls,
 * plus isLogEnabled for the MobclickAgent stand-in, are here.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static volatile Context context;
    private static volatile String appKey;
    private static volatile String channel;
    private static volatile int deviceType;
    private static volatile boolean initialized;
    private static volatile boolean logEnabled;

    private UMConfigure() {
    }

    public static void preInit(Context ctx, String key, String channelName) {
        context = ctx;
        appKey = key;
        channel = channelName;
    }

    /**
     * The pushSecret argument is ignored and only flags are stored, whereas the real init hands it
     * to Umeng's push service.
     */
    public static void init(Context ctx, int type, String pushSecret) {
        context = ctx;
        deviceType = type;
        initialized = true;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }
}
