/*
 * Two steps of one permission request, called by PermissionActivity.
 */
package com.drarorix.qpermission.callback;

import android.app.Activity;

/**
 * One permission request run through PermissionActivity: requestPermission asks the system from
 * the activity, dispatchResult receives the answer once (null arrays when the request never
 * reached the system).
 */
public interface RequestListener {

    void requestPermission(Activity activity);

    /**
     * grantResults[i] answers permissions[i]; both may be null, so implementations must check.
     */
    void dispatchResult(String[] permissions, int[] grantResults);
}
