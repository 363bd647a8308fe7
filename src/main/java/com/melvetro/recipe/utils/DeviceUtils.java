/*
 * Reads telephony and hardware identifiers through static helpers, most of which catch their own
 * failures and return null instead of throwing. The carrier lookup reads the IMSI once and matches
 * its prefix to an OperatorType constant. It then caches that constant in a static field, so every
 * later call returns the first answer. IMEI, IMSI, serial, MAC address and Android ID are read
 * fresh on each call. The telephony helpers take TelephonyManager from the application context and
 * return null for a null Context.
 */
package com.melvetro.recipe.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;

import app.support.permission.PermissionChecker;

/**
 * Device helpers: the SIM carrier (matched by IMSI prefix) and the device identifiers.
 */
public class DeviceUtils {

    /**
     * Cached result of getOperatorType, shared by all callers. It is written on the first call,
     * even when the answer is UNKNOWN, and is never cleared, so a permission granted after that
     * first call does not change it.
     */
    private static OperatorType operatorType;

    /// 运营商
    @SuppressLint("MissingPermission")
    private static OperatorType getOperatorType(Context context) {
        if (operatorType != null) {
            return operatorType;
        }

        String imsi = null;
        // 读取IMSI需要READ_PHONE_STATE权限
        try {
            // Without READ_PHONE_STATE the IMSI stays null and the result becomes UNKNOWN. An
            // exception from the permission check or the telephony call is printed and handled the
            // same way.
            if (PermissionChecker.with(context, Manifest.permission.READ_PHONE_STATE).isGranted()) {
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    imsi = telephonyManager.getSubscriberId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(imsi)) {
            // 未知
            return operatorType = OperatorType.UNKNOWN;
        }

        // Only the first five digits of the IMSI are compared. For example, an IMSI beginning
        // "46001" becomes CHINA_UNICOM, and any prefix not listed becomes UNKNOWN.
        if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
            // 中国移动
            operatorType = OperatorType.CHINA_MOBILE;
        } else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
            // 中国联通
            operatorType = OperatorType.CHINA_UNICOM;
        } else if (imsi.startsWith("46003") || imsi.startsWith("46005")) {
            // 中国电信
            operatorType = OperatorType.CHINA_TELECOM;
        } else {
            // 未知
            operatorType = OperatorType.UNKNOWN;
        }
        return operatorType;
    }

    /**
     * Each constant carries a display name and a five-digit code, but getOperatorName returns
     * neither, only the constant's name().
     */
    public static enum OperatorType {
        CHINA_MOBILE("中国移动", "46000"), CHINA_UNICOM("中国联通", "46001"), CHINA_TELECOM(
                "中国电信", "46003"), UNKNOWN("未知", "46000");

        private final String descName;
        private final String code;

        private OperatorType(String descName, String code) {
            this.descName = descName;
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        public String getDescName() {
            return descName;
        }

    }

    /**
     * Returns the constant name, such as "CHINA_TELECOM", not its descName. The null fallback
     * below is a guard only, since getOperatorType returns UNKNOWN rather than null.
     */
    public static String getOperatorName(Context context) {
        OperatorType operatorType = getOperatorType(context);
        if (operatorType == null) {
            operatorType = OperatorType.UNKNOWN;
        }
        return operatorType.name();
    }

    /**
     * The device's IMEI, or null without READ_PHONE_STATE or when the system refuses it.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager manager = telephony(context);
            if (manager == null) {
                return null;
            }
            // From API 26 the platform getImei is used; older releases fall back to getDeviceId.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return manager.getImei();
            }
            return manager.getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The SIM's IMSI, or null without READ_PHONE_STATE or a SIM.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi(Context context) {
        try {
            TelephonyManager manager = telephony(context);
            return manager == null ? null : manager.getSubscriberId();
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSerial() {
        try {
            // From API 26 Build.getSerial needs the phone-state permission, and its exception
            // becomes null through the catch. Older releases read the static Build.SERIAL field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return Build.getSerial();
            }
            return Build.SERIAL;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The Wi-Fi MAC address as "aa:bb:cc:dd:ee:ff", or null when there is none.
     */
    public static String getMacAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0 is read. A device whose Wi-Fi interface has
                // another name, or one where that interface is absent, gets null.
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    continue;
                }
                byte[] address = networkInterface.getHardwareAddress();
                if (address == null || address.length == 0) {
                    return null;
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : address) {
                    if (builder.length() > 0) {
                        builder.append(':');
                    }
                    // The formatter prints a negative byte as its unsigned value, so -1 becomes
                    // "ff" and 10 becomes "0a". Six bytes give the 17-character colon-separated
                    // form.
                    builder.append(String.format("%02x", b));
                }
                return builder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        if (context == null) {
            return null;
        }
        // Reads the Android ID from the secure settings table. Unlike the other helpers, this call
        // is not wrapped in a catch.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static TelephonyManager telephony(Context context) {
        if (context == null) {
            return null;
        }
        // Asks the application context, not the passed context, for the telephony service, and
        // passes back a null service as null.
        return (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    }
}
