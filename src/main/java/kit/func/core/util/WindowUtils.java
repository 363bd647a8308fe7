/*
 * Sets up a kit page's window: removes the title feature, makes the status bar white and, from
 * Android M on, asks for dark status-bar icons so they stay visible on white.
 */
package kit.func.core.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Window set-up of the kit's pages: no title bar, a white status bar with dark icons.
 */
public class WindowUtils {

    private WindowUtils() {
    }

    /**
     * Call before setContentView.
     */
    public static void setupWindow(Activity activity) {
        if (activity == null) {
            return;
        }
        // requestWindowFeature throws once content has been added, which is why this must run
        // before setContentView.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = activity.getWindow();
        window.setStatusBarColor(Color.WHITE);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23; earlier versions keep light
        // icons on the white bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            // OR-ed into the existing flags, so flags already set on the decor view are kept.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
