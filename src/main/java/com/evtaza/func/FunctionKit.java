/*
 * Keeps process-wide settings for the function pages in static fields and offers static entry
 * points that open those pages. init copies the application context and config values into the
 * fields; before a valid init, getContext and getPackageName return null. openBackDoor,
 * openCalorieRecord and openWidgetReinforced all start from that stored context. The share
 * callback is kept apart: setShareCallback and both openEarthQuake overloads store it, onShare
 * forwards to it, and clearShareCallback drops it.
 */
package com.evtaza.func;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.evtaza.func.base.activity.FragmentContainerFuncKitActivity;
import com.evtaza.func.base.fragment.BaseFuncKitFragment;
import com.evtaza.func.module.earthquake.IShareCallback;

import kit.func.core.BackDoorRegistry;
import app.network.ApiClient;
import kit.func.core.module.backdoor.BackDoorFragment;
import kit.func.core.module.calorie.record.CalorieRecorder;
import kit.func.core.module.earthquake.EarthQuakeLauncher;
import kit.func.core.module.widget.WidgetReinforcedFragment;
import app.util.Logger;

public class FunctionKit {
    private static Context sContext;
    private static String sEarthQuakeUrl;
    private static String sPackageName;
    private static IShareCallback sShareCallback;

    public static void addDoorConfigure(String name, Class<? extends BaseFuncKitFragment> cls) {
        // A null or empty name is dropped without registering; cls is passed through unchecked,
        // null included.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        BackDoorRegistry.getInstance().add(name, cls);
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getEarthQuakeTips() {
        // Three cases: the exact value "disable" gives an empty string, a null or empty value
        // gives an empty string, and any other value, such as a configured URL, comes back
        // unchanged.
        return TextUtils.equals(sEarthQuakeUrl, "disable") ? "" : !TextUtils.isEmpty(sEarthQuakeUrl) ? sEarthQuakeUrl : "";
    }

    public static String getPackageName() {
        return sPackageName;
    }

    public static void init(Context context, FuncKitConfig funcKitConfig) {
        // A null argument or a config whose isValid is false returns at once and leaves every
        // field as it was.
        if (context == null || funcKitConfig == null || !funcKitConfig.isValid()) {
            return;
        }
        // Storing the application context means the static field does not hold on to an Activity
        // passed in as context.
        sContext = context.getApplicationContext();
        ApiClient.getInstance().init(funcKitConfig.getHttpKey());
        Logger.setEnabled(funcKitConfig.isLogEnable());
        sEarthQuakeUrl = funcKitConfig.getEarthQuakeTipsUrl();
        sPackageName = funcKitConfig.getPackageName();
    }

    public static void onShare(Activity activity, Bitmap bitmap) {
        // Reading the field once into a local keeps a concurrent clearShareCallback from nulling
        // it between the check and the call; with no callback the share request is dropped.
        IShareCallback iShareCallback = sShareCallback;
        if (iShareCallback != null) {
            iShareCallback.onShare(activity, bitmap);
        }
    }

    public static void openBackDoor() {
        FragmentContainerFuncKitActivity.start(getContext(), BackDoorFragment.class, null);
    }

    public static void openCalorieRecord() {
        CalorieRecorder.open(getContext(), true, "\u67e5\u70ed\u91cf", true, "");
    }

    public static void openEarthQuake(String title, String url, IShareCallback iShareCallback) {
        // Both overloads overwrite any earlier callback, so passing null switches sharing off;
        // this one passes false and true where the other passes showBack and showShare.
        sShareCallback = iShareCallback;
        EarthQuakeLauncher.open(title, url, false, true);
    }

    public static void openWidgetReinforced() {
        FragmentContainerFuncKitActivity.start(getContext(), WidgetReinforcedFragment.class, null);
    }

    public static void setShareCallback(IShareCallback iShareCallback) {
        sShareCallback = iShareCallback;
    }

    public static void openEarthQuake(String title, String url, boolean showBack, boolean showShare, IShareCallback iShareCallback) {
        sShareCallback = iShareCallback;
        EarthQuakeLauncher.open(title, url, showBack, showShare);
    }

    public static void clearShareCallback() {
        sShareCallback = null;
    }
}
