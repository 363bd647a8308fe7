/*
 * Provides two static listener slots, written by AboutManager and read on the page side, plus
 * getConfig, which returns the one AppInfoConfig whatever application is passed.
 */
package lib.appinfo.core;

import android.app.Application;
import android.view.View;

/**
 * The about page's hooks: the configuration, the logo (head) click listener and the menu item click
 * callback. The page clears both hooks when it closes; they are set again before each start (see
 * lib.about.core.AboutManager).
 */
public class AppInfoSdk {
    public static volatile View.OnClickListener logoClickListener;
    /**
     * volatile so that a callback set on one thread is seen where taps are handled;
     * InfoItemAdapter ignores row taps while this is null.
     */
    public static volatile OnInfoItemClickListener callback;

    private AppInfoSdk() {
    }

    /**
     * The same configuration AppInfoConfig.getInstance gives.
     */
    public static AppInfoConfig getConfig(Application application) {
        return AppInfoConfig.getInstance(application);
    }
}
