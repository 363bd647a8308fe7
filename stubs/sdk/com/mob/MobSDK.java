/*
 * Stand-in for MobSDK's com.mob.MobSDK (the base of MobPush and ShareSDK). It keeps the
 * application context, the app key and secret, and whether the user granted the privacy policy.
 * Nothing is sent anywhere. Only the members the app calls, plus getContext for the MobPush
 * stand-in, are here.
 */
package com.mob;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobSDK {
    private static volatile Context context;
    private static volatile String appKey;
    private static volatile String appSecret;
    private static volatile boolean policyGranted;

    private MobSDK() {
    }

    /** Init with the key and secret of the manifest (none here). */
    public static void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static void init(Context ctx, String key, String secret) {
        init(ctx);
        appKey = key;
        appSecret = secret;
    }

    /** Records the user's answer to the privacy policy; the callback gets onComplete. */
    public static void submitPolicyGrantResult(boolean granted, final OperationCallback<Void> callback) {
        policyGranted = granted;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onComplete(null);
                }
            });
        }
    }

    /** The application context given to init, or null before init. */
    public static Context getContext() {
        return context;
    }
}
