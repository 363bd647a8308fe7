/*
 * A scroll listener for the empty-tag binding, installed by FeedHierarchyChangeListener on the
 * feed view's observer. It reports a show each time the container goes from off screen to at least
 * partly on screen. It uses the express_view_visible tag, so staying in view across many scrolls
 * reports once.
 */
package com.drarorix.business;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class ScrollVisibilityListener implements ViewTreeObserver.OnScrollChangedListener {
    public final FeedHierarchyChangeListener hierarchyListener;
    public final View childView;

    public ScrollVisibilityListener(FeedHierarchyChangeListener hierarchyListener, View childView) {
        this.hierarchyListener = hierarchyListener;
        this.childView = childView;
    }

    @Override
    public void onScrollChanged() {
        if (hierarchyListener.container.getLocalVisibleRect(new Rect())) {
            if (childView.getTag(R.id.express_view_visible) == null
                    || !(boolean) childView.getTag(R.id.express_view_visible)) {
                childView.setTag(R.id.express_view_visible, true);
                hierarchyListener.feedLoader.wrapper.onAdShow("kuaishou", 1, hierarchyListener.feedLoader.loadConfig.codeId);
            }
        } else {
            childView.setTag(R.id.express_view_visible, false);
        }
    }
}
