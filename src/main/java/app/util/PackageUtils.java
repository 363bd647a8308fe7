package app.util;

import android.content.Context;

public class PackageUtils {

    /**
     * 获取 FileProvider 的 authority
     */
    public static String getFileProviderAuthority(Context context) {
        // A null context yields an empty string, not an exception.
        if (context == null) {
            return "";
        } else {
            // Example: package com.melvetro.recipe gives com.melvetro.recipe.provider.
            return context.getPackageName() + ".provider";
        }
    }
}
