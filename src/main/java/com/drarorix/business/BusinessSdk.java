/*
 * Starts the ad vendors' SDKs from one config and measures foreground time for statistics. init
 * stores the config in a static field and initialises MMKV before the Kuaishou flag is read. It
 * then starts the CSJ and GDT SDKs, and the Kuaishou SDK only when that flag is set.
 * registerUseTimeListener installs a lifecycle listener whose reports depend on config being set,
 * so the order of the two calls decides whether earlier foreground periods are reported.
 */
package com.drarorix.business;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.drarorix.business.constant.StaticsConstants;
import com.drarorix.business.helper.BusMMKVHelper;
import com.drarorix.business.helper.StaticsHelper;
import com.drarorix.business.utils.BusLogUtils;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.qq.e.comm.managers.GDTAdSdk;
import com.tencent.mmkv.MMKV;

import app.lifecycle.ActivityLifecycleCallbacksAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point of the business (ad) SDK: keeps the config and initialises the vendor SDKs.
 */
public class BusinessSdk {

    /**
     * Set when the Kuaishou SDK was initialised. It is initialised only after an ad config asked
     * for a Kuaishou source (MMKV flag "can_init_kwsdk", set by ExpressAd) and only with an app id.
     */
    public static boolean isKwSdkInitSuccess;

    /**
     * Static and shared by every caller. Calling init again replaces it.
     */
    private static BusinessConfig config;
    private static UseTimeListener useTimeListener;

    /**
     * Runs after the user agreed to the privacy terms; ads are loaded only from then on.
     */
    public static void init(Application application, BusinessConfig businessConfig, boolean debug) {
        config = businessConfig;
        // MMKV is initialised before the Kuaishou flag is read below.
        MMKV.initialize(application);
        TTAdSdk.init(application, new TTAdConfig.Builder()
                .appId(businessConfig.csjAppId)
                .appName(businessConfig.appName)
                .debug(debug)
                .build());
        GDTAdSdk.init(application, businessConfig.gdtAppId);
        // When the flag is unset, isKwSdkInitSuccess keeps its previous value, which is false on
        // the first init.
        if (BusMMKVHelper.getDefaultMMKV().getBoolean("can_init_kwsdk", false)) {
            isKwSdkInitSuccess = KsAdSDK.init(application, new SdkConfig.Builder()
                    .appId(businessConfig.ksAppId)
                    .appName(businessConfig.appName)
                    .debug(debug)
                    .build());
        }
        BusLogUtils.i("BusinessSdk 初始化完成，快手 " + isKwSdkInitSuccess);
    }

    /**
     * Null until init has run.
     */
    public static BusinessConfig getConfig() {
        return config;
    }

    /**
     * Measures how long the app is in the foreground: from the first started activity to the last
     * stopped one. Each such period is sent as a statistics event once init has run (nothing is
     * sent before the privacy terms are agreed). Registering twice keeps the first listener.
     */
    public static void registerUseTimeListener(Application application, boolean debug) {
        // The static field makes registration one-time, so a second call neither adds a listener
        // nor changes debug.
        if (useTimeListener != null) {
            return;
        }
        useTimeListener = new UseTimeListener(debug);
        application.registerActivityLifecycleCallbacks(useTimeListener);
    }

    private static class UseTimeListener extends ActivityLifecycleCallbacksAdapter {
        private final boolean debug;
        private int startedCount;
        private long foregroundSince;

        UseTimeListener(boolean debug) {
            this.debug = debug;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // startedCount counts activities that are started but not yet stopped. The clock
            // starts only on the step from 0 to 1, so moving between activities does not restart
            // it.
            if (startedCount++ == 0) {
                foregroundSince = SystemClock.elapsedRealtime();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // The startedCount > 0 check keeps a stop with no matching start from driving the
            // count negative. Example: a start at elapsedRealtime 10000 ms and a last stop at
            // 73500 ms give 63500 / 1000 = 63 s, with the remainder cut off.
            if (startedCount > 0 && --startedCount == 0) {
                long seconds = (SystemClock.elapsedRealtime() - foregroundSince) / 1000;
                if (debug) {
                    BusLogUtils.i("本次使用时长 " + seconds + "s");
                }
                // Before init there is no config, and the period is dropped rather than queued.
                if (config != null) {
                    Map<String, String> params = new HashMap<>();
                    params.put(StaticsConstants.API, StaticsConstants.ACTION_USE_TIME);
                    params.put(StaticsConstants.EVENT_NAME, StaticsConstants.EVENT_USE_TIME);
                    params.put(StaticsConstants.USE_TIME, String.valueOf(seconds));
                    StaticsHelper.report(params);
                }
            }
        }
    }
}
