/*
 * Converts between dp and pixels using the display density of the application context that
 * RecipeApp holds.
 */
package app.util;

import com.melvetro.recipe.RecipeApp;

public class DensityUtils {

    /**
     * dp -> px
     */
    public static int dpToPx(float dp) {
        final float scale = RecipeApp.appContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel, so 3 dp at density 1.5 gives 4.5
        // + 0.5 and becomes 5.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * px -> dp
     */
    public static float pxToDp(int px) {
        final float scale = RecipeApp.appContext.getResources().getDisplayMetrics().density;
        return px / scale;
    }

}
