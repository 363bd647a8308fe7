/*
 * Holds a context and the permissions to check. Both request overloads wrap their callback in a
 * Result and call run, which either answers at once or asks through a system prompt. For the
 * prompt, PermissionActivity calls requestPermission with its own activity and later calls
 * dispatchResult, which rebuilds the answer from the system's current state for every requested
 * permission. The answer is delivered at most once.
 */
package lib.permission.core;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.drarorix.qpermission.PermissionActivity;
import com.drarorix.qpermission.callback.RequestListener;

import app.support.permission.PermissionChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.permission.core.callback.PermissionCallback;
import lib.permission.core.util.PermissionLog;

/**
 * Asks for runtime permissions. Permissions already held are answered at once; the others are
 * asked from the system through the invisible PermissionActivity, and the answer is read back
 * from the system once that activity finished. Both callback forms get the same answer.
 * <pre>
 * PermissionRequester.with(context, Manifest.permission.READ_PHONE_STATE).request(callback);
 * </pre>
 */
public class PermissionRequester {

    private static final int REQUEST_CODE = 0x5150;

    private final Context context;
    private final String[] permissions;

    private PermissionRequester(Context context, String... permissions) {
        this.context = context;
        // A null array becomes empty; run then finds nothing missing and answers at once with
        // empty lists, which gives onGranted.
        this.permissions = permissions == null ? new String[0] : permissions;
    }

    public static PermissionRequester with(Context context, String... permissions) {
        return new PermissionRequester(context, permissions);
    }

    /**
     * If every permission is held, onGranted gets the held list. Otherwise onDenied gets the
     * missing ones and, among them, those the system will no longer ask for.
     */
    public void request(final PermissionCallback callback) {
        run(new Result() {
            @Override
            void deliver(List<String> granted, List<String> denied, List<String> fix, boolean asked) {
                if (callback == null) {
                    return;
                }
                if (denied.isEmpty()) {
                    callback.onGranted(granted);
                } else {
                    callback.onDenied(denied, fix);
                }
            }
        });
    }

    /**
     * Legacy callback: onResult when the system was asked or nothing needed asking, and onDenied
     * only when dispatchResult arrived without grantResults.
     */
    public void request(final com.permission.request.callback.PermissionCallback callback) {
        run(new Result() {
            @Override
            void deliver(List<String> granted, List<String> denied, List<String> fix, boolean asked) {
                if (callback == null) {
                    return;
                }
                if (asked) {
                    callback.onResult(granted, denied);
                } else {
                    callback.onDenied(denied);
                }
            }
        });
    }

    private void run(final Result result) {
        final List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!PermissionChecker.hasPermission(context, permission)) {
                missing.add(permission);
            }
        }
        // Nothing to ask: every permission counts as granted and asked is true, so both callback
        // forms report success without starting the prompt activity.
        if (missing.isEmpty()) {
            result.deliver(new ArrayList<>(Arrays.asList(permissions)), new ArrayList<String>(),
                    new ArrayList<String>(), true);
            return;
        }
        PermissionActivity.requestPermissions(context, new RequestListener() {
            // The prompting activity, needed later to ask whether a rationale would still be
            // shown.
            private Activity host;
            // Blocks a second dispatchResult from delivering the answer twice.
            private boolean done;

            @Override
            public void requestPermission(Activity activity) {
                host = activity;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
                } else {
                    // Before Android 6 permissions are granted at install; nothing to ask.
                    activity.finish();
                }
            }

            @Override
            public void dispatchResult(String[] asked, int[] grantResults) {
                if (done) {
                    return;
                }
                done = true;
                List<String> granted = new ArrayList<>();
                List<String> denied = new ArrayList<>();
                List<String> fix = new ArrayList<>();
                // Walks every requested permission, including those already held, and asks the
                // system again instead of trusting grantResults. Example: CAMERA already held and
                // LOCATION refused with "don't ask again" gives granted [CAMERA], denied
                // [LOCATION], fix [LOCATION].
                for (String permission : permissions) {
                    if (PermissionChecker.hasPermission(context, permission)) {
                        granted.add(permission);
                    } else {
                        denied.add(permission);
                        // Refused and no rationale to show: the system will not ask again.
                        if (grantResults != null && host != null
                                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                && !host.shouldShowRequestPermissionRationale(permission)) {
                            fix.add(permission);
                        }
                    }
                }
                PermissionLog.print("granted " + granted + ", denied " + denied);
                // asked is true only when grantResults arrived, which picks the legacy callback's
                // branch.
                result.deliver(granted, denied, fix, grantResults != null);
            }
        });
    }

    /**
     * The shared shape of both callback adapters, so run needs no knowledge of which callback form
     * it serves.
     */
    private abstract static class Result {
        abstract void deliver(List<String> granted, List<String> denied, List<String> fix, boolean asked);
    }
}
