/*
 * Stand-in for Tencent Bugly's com.tencent.bugly.Bugly (crash report + upgrade, artifact
 * crashreport_upgrade). init keeps the application context, app id and debug flag for Beta; no
 * crash handler is installed and nothing is reported anywhere. Only the members the app calls,
 * plus getContext for the Beta stand-in, are here.
 */
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    private static volatile Context context;
    private static volatile String appId;
    private static volatile boolean debug;

    private Bugly() {
    }

    public static void init(Context ctx, String id, boolean isDebug) {
        context = ctx == null ? null : ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        appId = id;
        debug = isDebug;
    }

    /** The context given to init, or null before init. */
    public static Context getContext() {
        return context;
    }
}
