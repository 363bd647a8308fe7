/*
 * Both methods receive lists of permission name strings: onResult splits them into granted and
 * refused, while onDenied carries the refused ones.
 */
package com.permission.request.callback;

import java.util.List;

/**
 * The other result form of lib.permission.core.PermissionRequester.request: onResult once the
 * system answered (the permissions held and the ones refused), onDenied when the request never
 * reached the system (all of them refused).
 */
public interface PermissionCallback {

    void onResult(List<String> grantedList, List<String> userRefuseList);

    void onDenied(List<String> userRefuseList);
}
