package com.drarorix.business;

import android.view.View;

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
        // Drops the map entry keyed by the feed view when it leaves the window; nothing is
        // unregistered from a ViewTreeObserver here.
        feedLoader.loader.onScrollChangedListenerMap.remove(childView);
    }
}
