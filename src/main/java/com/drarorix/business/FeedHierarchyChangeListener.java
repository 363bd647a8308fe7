/*
 * A one-shot hook for the empty-tag binding. When the feed view is added to the container, it
 * removes itself and sets up visibility tracking on that view.
 */
package com.drarorix.business;

import android.view.View;
import android.view.ViewGroup;

public class FeedHierarchyChangeListener implements ViewGroup.OnHierarchyChangeListener {
    public final ExpressFeedLoadListener feedLoader;
    public final ViewGroup container;

    public FeedHierarchyChangeListener(ExpressFeedLoadListener feedLoader, ViewGroup container) {
        this.feedLoader = feedLoader;
        this.container = container;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        if (child != null) {
            // Cleared first so that only the first added child gets wired. The container's map
            // entry then moves to the new ScrollVisibilityListener once the old listener is
            // unregistered from the child's observer, and LayoutVisibilityListener makes the first
            // report.
            container.setOnHierarchyChangeListener(null);
            final ScrollVisibilityListener scrollListener = new ScrollVisibilityListener(this, child);
            child.getViewTreeObserver().removeOnScrollChangedListener(feedLoader.loader.onScrollChangedListenerMap.get(container));
            feedLoader.loader.onScrollChangedListenerMap.put(container, scrollListener);
            child.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
            child.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutVisibilityListener(this, child));
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {

    }
}
