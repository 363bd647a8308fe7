/*
 * The first-layout show check for the empty-tag binding. It waits for a layout in which the feed
 * view has a positive height, then removes itself and reports a show if any part of the container
 * is on screen.
 */
package com.drarorix.business;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class LayoutVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final FeedHierarchyChangeListener hierarchyListener;
    public final View childView;

    public LayoutVisibilityListener(FeedHierarchyChangeListener hierarchyListener, View childView) {
        this.hierarchyListener = hierarchyListener;
        this.childView = childView;
    }

    @Override
    public void onGlobalLayout() {
        final int height = childView.getHeight();
        if (height > 0) {
            childView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            // The visible flag is set to false when the container is off screen, so
            // ScrollVisibilityListener reports on the first scroll that brings it into view.
            if (hierarchyListener.container.getLocalVisibleRect(new Rect())) {
                childView.setTag(R.id.express_view_visible, true);
                hierarchyListener.feedLoader.wrapper.onAdShow("kuaishou", 1, hierarchyListener.feedLoader.loadConfig.codeId);
            } else {
                childView.setTag(R.id.express_view_visible, false);
            }
        }
    }
}
