/*
 * The callback of PermissionRequester.request. At most one of its methods is called per request,
 * and fixPermissions is always a subset of permissions.
 */
package lib.permission.core.callback;

import java.util.List;

/**
 * Result of PermissionRequester.request: onGranted when every permission asked for is held,
 * otherwise onDenied with the ones not held and, among them, the ones the system will no longer
 * ask for (they can only be granted in the app's settings).
 */
public interface PermissionCallback {

    void onGranted(List<String> permissions);

    void onDenied(List<String> permissions, List<String> fixPermissions);
}
