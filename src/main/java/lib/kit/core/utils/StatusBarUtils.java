/*
 * Thin forwarders to app.util.StatusBarHelper for the kit pages' status bar, with dark icons as
 * the default mode.
 */
package lib.kit.core.utils;

import android.app.Activity;
import android.view.View;

import app.util.StatusBarHelper;

/**
 * Status bar set-up of the kit pages, done by app.util.StatusBarHelper: a transparent bar over
 * the page, dark icons unless asked otherwise.
 */
public class StatusBarUtils {

    /**
     * Always asks for dark icons; use setStatusBarMode(activity, false) for light icons on a dark
     * page.
     */
    public static void configure(Activity activity) {
        StatusBarHelper.setStatusBarDarkMode(activity, true);
    }

    public static void setupStatusBarView(View statusBarView) {
        StatusBarHelper.fitStatusBarView(statusBarView);
    }

    /**
     * dark: dark icons on a light page.
     */
    public static void setStatusBarMode(Activity activity, boolean dark) {
        StatusBarHelper.setStatusBarDarkMode(activity, dark);
    }
}
