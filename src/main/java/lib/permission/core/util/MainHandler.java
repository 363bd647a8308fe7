/*
 * A static Handler on the main looper for delayed posts and their cancellation, callable from any
 * thread.
 */
package lib.permission.core.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts to the main thread.
 */
public final class MainHandler {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private MainHandler() {
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }

    /**
     * A null runnable is skipped, so a caller can cancel a task it never created.
     */
    public static void removeCallbacks(Runnable runnable) {
        if (runnable != null) {
            HANDLER.removeCallbacks(runnable);
        }
    }
}
