/*
 * Keeps a per-day click counter in MMKV as two entries: the day of the last counted click and the
 * count for that day. A stored count is only believed when its day equals today, so the counter
 * resets lazily on the first read of a new day instead of by any timer.
 */
package com.drarorix.business.helper;

import com.drarorix.business.BusinessConfig;
import com.drarorix.business.BusinessSdk;
import com.drarorix.business.utils.BusLogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Counts ad clicks per day. Past MAX_CLICK_CNT clicks on one day the SDK treats further clicks as
 * accidental: loaders skip sources that would count them (-777) and the app hides its ads. The
 * count starts again the next day.
 */
public class AdClickHelper {

    /**
     * Clicks allowed per day.
     */
    public static final int MAX_CLICK_CNT = 10;

    /**
     * Holds the yyyyMMdd string of the last counted click.
     */
    private static final String KEY_CLICK_DAY = "ad_click_day";
    private static final String KEY_CLICK_CNT = "ad_click_cnt";

    /**
     * True once today's clicks have reached MAX_CLICK_CNT.
     */
    public static boolean exceedMaxClickCnt() {
        // Example: after the tenth click today the count is 10, and 10 >= 10 gives true.
        return getTodayClickCnt() >= MAX_CLICK_CNT;
    }

    /**
     * Counts one click. The click that reaches the limit tells the app through the config's
     * AdClickListener.
     */
    public static void addClick(String from) {
        // Example: with 7 clicks stored under yesterday's date, getTodayClickCnt returns 0, so
        // this click is stored as 1 under today.
        int count = getTodayClickCnt() + 1;
        BusMMKVHelper.getDefaultMMKV().putString(KEY_CLICK_DAY, today());
        BusMMKVHelper.getDefaultMMKV().putInt(KEY_CLICK_CNT, count);
        BusLogUtils.i("广告点击 " + from + " 今日第" + count + "次");
        // Equality rather than >= means the listener fires once per day; clicks 11, 12 and so on
        // do not fire it again.
        if (count == MAX_CLICK_CNT) {
            BusinessConfig config = BusinessSdk.getConfig();
            if (config != null && config.adClickListener != null) {
                config.adClickListener.onAdClickReachMax();
            }
        }
    }

    private static int getTodayClickCnt() {
        // A missing day entry never matches today, so a first run counts from 0.
        if (!today().equals(BusMMKVHelper.getDefaultMMKV().getString(KEY_CLICK_DAY, ""))) {
            return 0;
        }
        return BusMMKVHelper.getDefaultMMKV().getInt(KEY_CLICK_CNT, 0);
    }

    private static String today() {
        // Uses the device's default time zone for the day boundary. A new formatter is built on
        // each call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
