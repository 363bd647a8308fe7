package com.drarorix.business;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class FeedViewDetachListener implements View.OnAttachStateChangeListener {
    public final ExpressFeedLoadListener feedLoader;
    public final View childView;

    public FeedViewDetachListener(ExpressFeedLoadListener feedLoader, View childView) {
        this.feedLoader = feedLoader;
        this.childView = childView;
    }

    @Override
    public void onViewAttachedToWindow(View view) {

    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        // The entry is the container's. It goes, with its listener, while the feed view is still
        // the container's ad; a view cleared out of it for a newer ad leaves that ad's listener.
        ViewGroup container = feedLoader.expressConfig.container;
        if (container.getChildAt(0) == childView) {
            ViewTreeObserver.OnScrollChangedListener listener = feedLoader.loader.onScrollChangedListenerMap.remove(container);
            if (listener != null) {
                container.getViewTreeObserver().removeOnScrollChangedListener(listener);
            }
        }
    }
}
