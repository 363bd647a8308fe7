/*
 * Resolves the video cache directory and creates it when it is missing.
 */
package app.proxycache;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the video cache lives: "video-cache" in the app's cache directory (the external one if
 * preferred and mounted).
 */
public final class StorageUtils {

    private static final String VIDEO_CACHE_DIR = "video-cache";

    private StorageUtils() {
    }

    public static File getCacheDirectory(Context context, boolean preferExternal) {
        File base = null;
        // External storage is used only when asked for and mounted. getExternalCacheDir can still
        // return null, and then the internal cache is used.
        if (preferExternal && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = context.getExternalCacheDir();
        }
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, VIDEO_CACHE_DIR);
        if (!dir.exists()) {
            // mkdirs also creates any missing parent directories.
            dir.mkdirs();
        }
        return dir;
    }
}
