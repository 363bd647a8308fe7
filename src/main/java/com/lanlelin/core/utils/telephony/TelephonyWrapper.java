/*
 * Exposes cached device identifiers through static getters that try, in order, the in-memory
 * field, a value persisted in PreferenceStore, and finally a gated live read through
 * TelephonyUtilsRunner. init stores the consent flag and an OperationCallback that supplies
 * permission checks and logging to the runner.
 */
package com.lanlelin.core.utils.telephony;

import android.text.TextUtils;

import lib.kit.core.utils.prefs.PreferenceStore;

import java.util.concurrent.TimeUnit;

/**
 * 获取imei、imsi、androidid、mac
 */
public class TelephonyWrapper {

    public static String imei;
    public static String imsi;
    public static String androidId;
    public static String mac;

    /**
     * Minimum gap in milliseconds between live read attempts for each identifier; 86,400,000 by
     * default.
     */
    public static long requestInterval = TimeUnit.DAYS.toMillis(1);
    public static boolean privacyAgreed;
    public static OperationCallback callback;

    public static void setRequestInterval(long interval) {
        requestInterval = interval;
    }

    public static void init(boolean isAgreePrivacy, OperationCallback callback) {
        privacyAgreed = isAgreePrivacy;
        TelephonyWrapper.callback = callback;
    }

    public static String getImei() {
        imei = resolveValue(TelephonyUtilsRunner.DeviceInfo.IMEI, imei);
        return imei;
    }

    public static String getImsi() {
        imsi = resolveValue(TelephonyUtilsRunner.DeviceInfo.IMSI, imsi);
        return imsi;
    }

    public static String getAndroidId() {
        androidId = resolveValue(TelephonyUtilsRunner.DeviceInfo.ANDROID_ID, androidId);
        return androidId;
    }

    public static String getMac() {
        mac = resolveValue(TelephonyUtilsRunner.DeviceInfo.MAC, mac);
        return mac;
    }


    private static String resolveValue(TelephonyUtilsRunner.DeviceInfo deviceInfo, String val) {
        // The value is stored apart from the last-attempt time: for IMEI the timestamp lives under
        // key_imei and the value under key_imei_value.
        String key = deviceInfo.key() + "_value";
        if (TextUtils.isEmpty(val)) {
            val = PreferenceStore.getInstance().getString(key);
        }

        if (!TextUtils.isEmpty(val)) {
            return val;
        }

        // Only reached when neither memory nor preferences hold a value; non-empty results are
        // persisted so later calls stop at the preference step.
        val = deviceInfo.getValue();
        if (!TextUtils.isEmpty(val)) {
            PreferenceStore.getInstance().putString(key, val);
        }

        // May be empty when the read was refused; the getter then keeps that empty value, and the
        // next call tries preferences and the runner again.
        return val;
    }

    public static boolean checkGroupPermission(String[] permissions) {
        if (callback != null) {
            return callback.hasGroupPermission(permissions);
        }
        // Without a callback every permission check fails and log output is dropped.
        return false;
    }

    public static boolean checkPermission(String permission) {
        if (callback != null) {
            return callback.hasPermission(permission);
        }
        return false;
    }

    public static void log(String tag, String msg) {
        if (callback != null) {
            callback.logcat(tag, msg);
        }
    }

    public interface OperationCallback {

        //是否有某些权限
        boolean hasGroupPermission(String[] permissions);

        //是否有某个权限
        boolean hasPermission(String permission);

        //日志
        void logcat(String tag, String msg);
    }
}
