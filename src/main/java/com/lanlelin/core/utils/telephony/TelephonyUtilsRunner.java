/*
 * Describes each device identifier as an enum constant. Each constant pairs a preference key with
 * flags for phone-state permission and privacy consent, plus a get method that reads the raw
 * value. getValue gates each read through canRun, which checks consent, permission and the time
 * since the last attempt, and records the attempt time in PreferenceStore under the constant's
 * key. The consent flag, interval, permission check and logging all come from static state in
 * TelephonyWrapper; until TelephonyWrapper.init sets consent, every constant is refused.
 */
package com.lanlelin.core.utils.telephony;

import android.Manifest;
import android.text.TextUtils;

import lib.kit.core.ContextHolder;
import lib.kit.core.utils.TimeUtils;
import com.melvetro.recipe.utils.DeviceUtils;
import lib.kit.core.utils.prefs.PreferenceStore;

public class TelephonyUtilsRunner {

    // Preference keys of the device identifiers
    private static final String KEY_IMEI = "key_imei";
    private static final String KEY_IMEI2 = "key_imei2";
    private static final String KEY_IMSI = "key_imsi";
    private static final String KEY_ICCID = "key_iccid";
    private static final String KEY_MEID = "key_meid";
    private static final String KEY_SERIAL = "key_serial";
    private static final String KEY_MAC = "mac";
    private static final String KEY_ANDROID_ID = "android_id";

    private static final String TAG = "DeviceUtilRunner";


    public enum DeviceInfo {

        /**
         * Every constant requires privacy consent; only MAC and ANDROID_ID skip the
         * READ_PHONE_STATE requirement.
         */
        IMEI(KEY_IMEI, true, true) {
            @Override
            public String get() {
                return DeviceUtils.getImei(ContextHolder.getContext());
            }
        },
        IMEI2(KEY_IMEI2, true, true) {
            @Override
            public String get() {
                return null;
            }
        },
        IMSI(KEY_IMSI, true, true) {
            @Override
            public String get() {
                return DeviceUtils.getImsi(ContextHolder.getContext());
            }
        },
        ICCID(KEY_ICCID, true, true) {
            @Override
            public String get() {
                return null;
            }
        },
        MEID(KEY_MEID, true, true) {
            @Override
            public String get() {
                return null;
            }
        },
        SERIAL(KEY_SERIAL, true, true) {
            @Override
            public String get() {
                return DeviceUtils.getSerial();
            }
        },
        MAC(KEY_MAC, false, true) {
            @Override
            public String get() {
                return DeviceUtils.getMacAddress();
            }
        },
        ANDROID_ID(KEY_ANDROID_ID, false, true) {
            @Override
            public String get() {
                return DeviceUtils.getAndroidId(ContextHolder.getContext());
            }
        };

        private boolean mNeedPermission;
        private boolean mNeedPrivacy;
        private String mKey;

        DeviceInfo(String key) {
            this.mKey = key;
        }

        DeviceInfo(String key, boolean needPermission, boolean needPrivacy) {
            this.mKey = key;
            this.mNeedPermission = needPermission;
            this.mNeedPrivacy = needPrivacy;
        }

        /**
         * get
         *
         * @return
         */
        public abstract String get();

        /**
         * can run
         *
         * @return
         */
        public boolean canRun() {
            // An empty key has nowhere to store its last-run time, so the entry is refused.
            if (TextUtils.isEmpty(mKey)) {
                return false;
            }

            // A Throwable raised by the consent check is only printed and does not block the read;
            // the permission check still runs.
            try {
                if (needPrivacy()
                        && !TelephonyWrapper.privacyAgreed) {
                    TelephonyWrapper.log(TAG, "当前获取:" + mKey + ", 需要先同意隐私权限，暂不获取");
                    return false;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }

            // The permission is checked and logged even for entries that do not need it; with no
            // callback installed it reads as false.
            boolean hasPermissions = TelephonyWrapper.checkPermission(Manifest.permission.READ_PHONE_STATE);
            TelephonyWrapper.log(TAG, "当前获取:" + mKey + ", hasPermissions:" + hasPermissions);
            if (needPermission() && !hasPermissions) {
                TelephonyWrapper.log(TAG, "当前获取:" + mKey + ", 无权限，暂不获取");
                return false;
            }

            // The key holds the time of the last attempt; an absent key reads as 0L.
            long lastRunTime = PreferenceStore.getInstance()
                    .getLong(mKey, 0L);
            boolean intervalElapsed = TimeUtils.isIntervalElapsed(lastRunTime, TelephonyWrapper.requestInterval);
            if (!intervalElapsed) {
                TelephonyWrapper.log(TAG,
                        "当前获取:" + mKey
                                + "\n期望的间隔时间:" + TelephonyWrapper.requestInterval
                                + "\n当前间隔时间：" + (System.currentTimeMillis() - lastRunTime)
                                + "\n时间未到");
                return false;
            }

            return true;
        }

        /**
         * get value
         *
         * @return
         */
        public String getValue() {
            if (!canRun()) {
                // Refused reads return an empty string rather than null.
                return "";
            }

            // The attempt is stamped before get runs, so an empty or null result still blocks
            // further tries until requestInterval passes, which is one day by default.
            hadRun();

            return get();
        }

        /**
         * had run
         */
        public void hadRun() {
            TelephonyWrapper.log(TAG, "hadRun mKey:" + mKey);
            if (TextUtils.isEmpty(mKey)) {
                return;
            }

            // Epoch milliseconds from System.currentTimeMillis, read back by canRun as
            // lastRunTime.
            PreferenceStore.getInstance().putLong(mKey, System.currentTimeMillis());
        }

        /**
         * key
         *
         * @return
         */
        public String key() {
            return mKey;
        }

        /**
         * need permission
         *
         * @return
         */
        public boolean needPermission() {
            return mNeedPermission;
        }

        /**
         * need privacy
         *
         * @return
         */
        public boolean needPrivacy() {
            return mNeedPrivacy;
        }
    }
}
