/*
 * Wraps onClick in a time gate and passes accepted clicks to onViewClick. Each instance keeps its
 * own last-click time.
 */
package lib.appinfo.core.ui;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores a second click within 500 ms, so a double tap acts once.
 */
public abstract class BaseClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL_MS = 500;

    private long lastClickTime;

    public abstract void onViewClick(View v);

    @Override
    public void onClick(View v) {
        // elapsedRealtime is monotonic, so changing the wall clock cannot block or release clicks.
        long now = SystemClock.elapsedRealtime();
        // 0 means no click yet, so the first click always passes. For example, with clicks at 1000
        // and 1300 ms the second is dropped (300 < 500), and a click at 1600 ms passes (600 ≥
        // 500).
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        onViewClick(v);
    }
}
