/*
 * Each method forwards its argument unchanged to the matching app.util call and returns that
 * call's result.
 */
package app.ixlero.common.utils;

import androidx.annotation.ColorRes;

import app.util.DensityUtils;
import app.util.ResourceUtils;

/**
 * Resource lookups of the upload form, through app.util's ResourceUtils and DensityUtils.
 */
public class ResUtils {

    public static int getColor(@ColorRes int id) {
        return ResourceUtils.getColor(id);
    }

    public static int dp2px(int dp) {
        return DensityUtils.dpToPx(dp);
    }
}
