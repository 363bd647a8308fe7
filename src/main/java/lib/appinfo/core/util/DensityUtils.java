/*
 * Converts a dp value to whole pixels using the display density. It adds 0.5 before the int cast,
 * so non-negative results round to the nearest pixel.
 */
package lib.appinfo.core.util;

import android.content.Context;

public class DensityUtils {

    private DensityUtils() {
    }

    /**
     * dp to px, rounded: 8 dp is 24 px at 3x density.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
