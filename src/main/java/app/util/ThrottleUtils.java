/*
 * Debounces repeated actions by comparing the wall-clock time with the last accepted time. One
 * global slot is kept for taps and one slot per key for other calls. A call counts as rapid when
 * it arrives within the interval after the last accepted one, and rapid calls leave the stored
 * time unchanged.
 */
package app.util;

import java.util.HashMap;
import java.util.Map;

public class ThrottleUtils {

    public static final int INTERVAL_SHORT = 200;
    public static final int INTERVAL_NORMAL = 500;
    public static final int INTERVAL_LONG = 1000;

    private static long lastTapTime;    // 上一次 tap 时间
    private static Map<String, Long> lastCallTimes = new HashMap<>();   // 上一次 call 时间

    private static long lastCheckTime;

    /**
     * 快速tap检查
     */
    public static boolean isRapidTap() {
        long currentTime = System.currentTimeMillis();
        long elapsedTime = currentTime - lastTapTime;
        // Only accepted taps move lastTapTime, so taps 300 ms apart alternate: 0 accepted, 300
        // rejected, 600 accepted. An elapsed time of 0, or a clock moved backwards, counts as not
        // rapid.
        if (0 < elapsedTime && elapsedTime < INTERVAL_NORMAL) {
            return true;
        }
        lastTapTime = currentTime;
        return false;
    }

    /**
     * 快速call检查
     */
    public static boolean isRapidCall(String key, long interval) {
        long currentTime = System.currentTimeMillis();
        // An unseen key uses 0 as its last time, so its first call is never rapid.
        long elapsedTime = currentTime - (lastCallTimes != null && lastCallTimes.containsKey(key) ? lastCallTimes.get(key) : 0);
        if (0 < elapsedTime && elapsedTime < interval) {
            return true;
        }
        if (lastCallTimes != null) {
            lastCallTimes.put(key, currentTime);
        }
        return false;
    }

}
