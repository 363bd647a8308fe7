/*
 * Both paths are worked out once, when the class is first used, from RecipeApp.appContext; if that
 * context is still null then, both stay null for the whole process.
 */
package app.config;

import android.content.Context;

import com.melvetro.recipe.RecipeApp;

import java.io.File;

/**
 * Where downloaded list videos are kept: the app's external cache when there is one, else its
 * internal cache. externalDir is null when no external storage is mounted.
 */
public final class CacheDirs {

    private static final String VIDEO_DIR = "video";

    public static final String externalDir = dir(RecipeApp.appContext, true);

    public static final String internalDir = dir(RecipeApp.appContext, false);

    private CacheDirs() {
    }

    /**
     * Returns null when there is no context, no cache root, or the video folder is missing and
     * cannot be made; an existing folder is reused.
     */
    private static String dir(Context context, boolean external) {
        if (context == null) {
            return null;
        }
        File root = external ? context.getExternalCacheDir() : context.getCacheDir();
        if (root == null) {
            return null;
        }
        File dir = new File(root, VIDEO_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir.getAbsolutePath();
    }
}
