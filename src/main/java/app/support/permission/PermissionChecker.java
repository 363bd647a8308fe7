/*
 * with stores a context and a list of permissions. isGranted checks each permission in turn
 * through ContextCompat.checkSelfPermission and stops at the first one not granted. hasPermission
 * can also be called on its own.
 */
package app.support.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Whether runtime permissions are granted.
 */
public class PermissionChecker {

    private final Context context;
    private final String[] permissions;

    private PermissionChecker(Context context, String... permissions) {
        this.context = context;
        this.permissions = permissions;
    }

    public static PermissionChecker with(Context context, String... permissions) {
        return new PermissionChecker(context, permissions);
    }

    /**
     * True when every permission given to with() is granted.
     */
    public boolean isGranted() {
        // A null context or array counts as not granted. An empty array counts as granted, since
        // no permission fails.
        if (context == null || permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasPermission(Context context, String permission) {
        // A null context or permission counts as not granted and is never passed to ContextCompat.
        return context != null && permission != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
