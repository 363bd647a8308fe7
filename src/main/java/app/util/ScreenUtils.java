/*
 * Returns the screen height or width in pixels from the default display of the window service. It
 * falls back to the resources' DisplayMetrics when that path throws, lacks a service or display,
 * or yields 0. Each call queries afresh, and nothing is cached.
 */
package app.util;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.melvetro.recipe.RecipeApp;

public class ScreenUtils {

    public static int getScreenHeight() {
        int screenHeight = 0;
        try {
            WindowManager wm = (WindowManager) RecipeApp.appContext
                    .getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                if (display != null) {
                    Point size = new Point();
                    // getSize reports the area available to the app, which can leave out system
                    // decoration such as a navigation bar.
                    display.getSize(size);
                    screenHeight = size.y;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A 0 here means the display path failed, because only a successful getSize changes
        // screenHeight from its initial 0.
        if (screenHeight == 0) {
            screenHeight = RecipeApp.appContext.getResources().getDisplayMetrics().heightPixels;
        }
        return screenHeight;
    }

    public static int getScreenWidth() {
        int screenWidth = 0;
        try {
            WindowManager wm = (WindowManager) RecipeApp.appContext
                    .getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                if (display != null) {
                    Point size = new Point();
                    display.getSize(size);
                    screenWidth = size.x;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (screenWidth == 0) {
            screenWidth = RecipeApp.appContext.getResources().getDisplayMetrics().widthPixels;
        }
        return screenWidth;
    }
}
