/*
 * Answers whether a view is at least partly on screen, combining isShown with its local visible
 * rectangle.
 */
package com.drarorix.business.utils;

import android.graphics.Rect;
import android.view.View;

public class ViewCheckUtils {

    /**
     * True when the view is shown (it and its parents are VISIBLE and it is attached) and some part
     * of it lies inside the visible area of its parents.
     */
    public static boolean checkIsVisible(View view) {
        // getLocalVisibleRect is false when the view is fully clipped; the Rect is only a
        // throwaway output.
        return view != null && view.isShown() && view.getLocalVisibleRect(new Rect());
    }
}
