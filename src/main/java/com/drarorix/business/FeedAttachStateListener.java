/*
 * A container-level detach hook used by the empty-tag binding in ExpressFeedLoadListener;
 * attaching does nothing. On detach it removes the container's entry from
 * KsAdLoader.onScrollChangedListenerMap, so the map no longer holds the detached container and a
 * later bind starts with no leftover listener.
 */
package com.drarorix.business;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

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
     * The container's scroll listener is dropped from the map and unregistered when it detaches.
     */
    @Override
    public void onViewDetachedFromWindow(View view) {
        ViewTreeObserver.OnScrollChangedListener listener = feedLoader.loader.onScrollChangedListenerMap.remove(container);
        if (listener != null) {
            container.getViewTreeObserver().removeOnScrollChangedListener(listener);
        }
    }
}
