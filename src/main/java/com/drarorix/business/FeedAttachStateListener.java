package com.drarorix.business;

import android.view.View;
import android.view.ViewGroup;

public class FeedAttachStateListener implements View.OnAttachStateChangeListener {
    public final ExpressFeedLoadListener feedLoader;
    public final ViewGroup container;

    public FeedAttachStateListener(ExpressFeedLoadListener feedLoader, ViewGroup container) {
        this.feedLoader = feedLoader;
        this.container = container;
    }

    @Override
    public void onViewAttachedToWindow(View view) {

    }

    /**
     * Only the map entry is dropped when the container detaches; the listener is not removed from
     * any ViewTreeObserver here.
     */
    @Override
    public void onViewDetachedFromWindow(View view) {
        feedLoader.loader.onScrollChangedListenerMap.remove(container);
    }
}
