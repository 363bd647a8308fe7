/*
 * Makes the about page draw under a transparent status bar. init sets the window flags before
 * content is set, and fitTitleBar then pads the tool bar by the status bar's height, read from the
 * platform's status_bar_height dimension. fitTitleBar records on the view the base top padding and
 * the layout params it has already fitted. Calling it again therefore does not keep adding height.
 * destroy only logs.
 */
package lib.appinfo.core.ui.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.drarorix.about.R;

import lib.appinfo.core.AppInfoConfig;

/**
 * The about page's immersive status bar: the page draws under a transparent status bar (dark
 * icons when the configuration asks for a dark font), and the tool bar grows by the status bar's
 * height so its content stays below it.
 */
public class StatusBarHelper {
    private static final String TAG = "AppInfoStatusBar";

    private StatusBarHelper() {
    }

    /**
     * Call before setContentView. With showDebugInfo the status bar height is logged.
     */
    public static void init(Activity activity, boolean showDebugInfo) {
        Window window = activity.getWindow();
        // setStatusBarColor takes effect only when the window draws the system bar backgrounds and
        // the translucent flag is off.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN lets content extend under the status bar; LAYOUT_STABLE keeps the
        // insets steady when bars show or hide.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // Dark icons need API 23; below that the flag is left out and the icons stay light.
        if (AppInfoConfig.getInstance(activity).isStatusBarDarkFont() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // Replaces all system UI flags on the decor view rather than adding to them.
        window.getDecorView().setSystemUiVisibility(flags);
        if (showDebugInfo) {
            Log.d(TAG, "immersive status bar, height " + getStatusBarHeight(activity) + " px");
        }
    }

    /**
     * Nothing is held per activity: the window's flags go with it.
     */
    public static void destroy(Activity activity) {
        if (AppInfoConfig.getInstance(activity).isShowDebugInfo()) {
            Log.d(TAG, "destroy " + activity.getClass().getSimpleName());
        }
    }

    /**
     * Adds the status bar's height to the view's top padding and, for a fixed height, to its
     * height. Fitting the same layout params again does nothing; new params (e.g. after a height
     * change) are fitted once more.
     */
    public static void fitTitleBar(View titleBar) {
        if (titleBar == null) {
            return;
        }
        int statusBarHeight = getStatusBarHeight(titleBar.getContext());
        ViewGroup.LayoutParams params = titleBar.getLayoutParams();
        // The same params object as last fitted means this view is already fitted; a new params
        // object, for example one set elsewhere through setLayoutParams, is fitted again.
        if (params != null && titleBar.getTag(R.id.appinfo_status_bar_fitted) == params) {
            return;
        }
        Object paddingTag = titleBar.getTag(R.id.appinfo_status_bar_padding);
        // The first call saves the layout's own top padding, and later calls reuse it, so the
        // padding is always base plus status bar and never doubled. For example, a base of 8 px
        // and a 63 px status bar give 71 px on every call.
        int basePaddingTop = paddingTag instanceof Integer ? (Integer) paddingTag : titleBar.getPaddingTop();
        titleBar.setTag(R.id.appinfo_status_bar_padding, basePaddingTop);
        titleBar.setPadding(titleBar.getPaddingLeft(), basePaddingTop + statusBarHeight,
                titleBar.getPaddingRight(), titleBar.getPaddingBottom());
        // Without params only the padding is set; the saved base padding still keeps repeated
        // calls from stacking it.
        if (params != null) {
            // Only a fixed height grows: MATCH_PARENT and WRAP_CONTENT are negative, and a
            // wrapping view already grows with its padding.
            if (params.height > 0) {
                params.height += statusBarHeight;
            }
            titleBar.setLayoutParams(params);
            // The params are tagged only after their height has been changed, so a later call with
            // the same params returns early.
            titleBar.setTag(R.id.appinfo_status_bar_fitted, params);
        }
    }

    private static int getStatusBarHeight(android.content.Context context) {
        // getIdentifier looks up the framework dimension by name at run time.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // 0 when the platform has no such dimension, so nothing is added.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
