/*
 * One-method hook that hands a captured page bitmap and its activity to whatever does the sharing.
 */
package com.evtaza.func.module.earthquake;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * Shares a picture of a kit page (set by the app with FunctionKit.setShareCallback).
 */
public interface IShareCallback {
    void onShare(Activity activity, Bitmap bitmap);
}
