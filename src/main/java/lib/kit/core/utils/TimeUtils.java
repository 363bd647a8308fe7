/*
 * Wall-clock helpers based on System.currentTimeMillis, so they follow changes to the device
 * clock.
 */
package lib.kit.core.utils;

/**
 * Clock helpers.
 */
public class TimeUtils {

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * True once at least interval ms have passed since last (ms); also true when last lies in the
     * future, i.e. the clock was set back.
     */
    public static boolean isIntervalElapsed(long last, long interval) {
        // Example with last 10000 and interval 5000: a now of 14999 gives false, 15000 gives true,
        // and 9000 gives true because the clock went back.
        long now = System.currentTimeMillis();
        return now < last || now - last >= interval;
    }
}
