/*
 * Follows a context's wrapper chain down to the Activity it wraps and returns that activity's
 * content frame, so callers can add views over the page.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.ViewGroup;

/**
 * The content frame (android.R.id.content) of the activity behind a context, where overlays are
 * attached.
 */
public class ActivityContentProvider {

    /**
     * Null when the context is not (or does not wrap) an activity.
     */
    public static ViewGroup getContentParent(Context context) {
        // Each pass unwraps one ContextWrapper level. The loop stops at the first Activity, or at
        // a base context that is not a wrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return ((Activity) context).findViewById(android.R.id.content);
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
