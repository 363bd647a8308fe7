/*
 * Controls the status bar through window flags and the decor view's system UI visibility bits.
 * setStatusBarDarkMode makes the bar transparent and lays the page out beneath it. Every
 * icon-colour method ends in setLightMode, which changes only SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.
 * Placeholder views are sized from the platform's status_bar_height dimension, so page content
 * starts below the bar.
 */
package app.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * The app draws its pages under a transparent status bar; a page's "status_bar" view takes the
 * bar's height. "Dark" and "light mode" both mean dark status bar icons, for pages with a light
 * top; false gives white icons, for pages with a coloured or black top.
 */
public class StatusBarHelper {

    /**
     * Makes the status bar transparent with the page drawn under it, and sets the icon colour.
     */
    public static void setStatusBarDarkMode(Activity activity, boolean dark) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent flag would overlay its own scrim and override the colour set below. It
        // is cleared before FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint the bar
        // itself.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // OR-ing keeps the existing bits. LAYOUT_FULLSCREEN puts content under the bar, and
        // LAYOUT_STABLE keeps the insets steady when system bars hide or show.
        int flags = window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        window.getDecorView().setSystemUiVisibility(flags);
        // The icon colour is applied last, starting from the flags just written.
        setLightMode(activity, dark);
    }

    /**
     * This method and setLightStatusBar set only the icon colour. Unlike setStatusBarDarkMode,
     * they change neither transparency nor layout.
     */
    public static void setStatusBarDark(Activity activity, boolean dark) {
        setLightMode(activity, dark);
    }

    public static void setLightStatusBar(Activity activity, boolean light) {
        setLightMode(activity, light);
    }

    /**
     * true: dark icons; false: white icons. Before Android 6 the icons stay white.
     */
    public static void setLightMode(Activity activity, boolean light) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // Reading, changing and writing back the bits alters only the light-bar bit, so the layout
        // flags set by setStatusBarDarkMode stay in place.
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * Gives the placeholder view the height of the status bar; a null view is ignored.
     */
    public static void fitStatusBarView(View statusBarView) {
        if (statusBarView == null) {
            return;
        }
        // A view without layout params gets new ones, with MATCH_PARENT width and the status bar
        // height.
        ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
        int height = getStatusBarHeight(statusBarView.getResources());
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        statusBarView.setLayoutParams(params);
    }

    public static int getStatusBarHeight(Activity activity) {
        // A null activity gives 0, so callers can add the result to offsets without a check.
        if (activity == null) {
            return 0;
        }
        return getStatusBarHeight(activity.getResources());
    }

    private static int getStatusBarHeight(Resources resources) {
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the dimension is absent. The fallback is 24 dp rounded to
        // pixels, e.g. 24 × 2.75 + 0.5 = 66.5, which the cast turns into 66.
        if (id > 0) {
            return resources.getDimensionPixelSize(id);
        }
        // The usual height when the platform does not say.
        return (int) (24 * resources.getDisplayMetrics().density + 0.5f);
    }
}
