/*
 * A scroll listener for the tag binding, registered on the container's observer. It reports a show
 * each time the ad view at child 0 goes from not visible to visible. It keeps that state in the
 * express_view_visible tag, which it shares with FeedGlobalLayoutListener.
 */
package com.drarorix.business;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.drarorix.business.utils.ViewCheckUtils;

public class FeedScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    public final ExpressFeedLoadListener feedLoader;
    public final ViewGroup container;

    public FeedScrollListener(ExpressFeedLoadListener feedLoader, ViewGroup container) {
        this.feedLoader = feedLoader;
        this.container = container;
    }

    @Override
    public void onScrollChanged() {
        final View childView = container.getChildAt(0);
        final boolean visible = ViewCheckUtils.checkIsVisible(childView);
        if (childView != null) {
            if (visible) {
                // Reports only on a change. Visible, then hidden, then visible again gives two
                // shows, while staying visible across many scrolls gives one. A null tag counts as
                // not yet shown.
                if (childView.getTag(R.id.express_view_visible) == null
                        || !(boolean) childView.getTag(R.id.express_view_visible)) {
                    childView.setTag(R.id.express_view_visible, true);
                    final String codeId = (String) childView.getTag(R.id.express_view_ks_id);
                    // A child without the code id tag was not bound by ExpressFeedLoadListener, so
                    // the listener stops tracking instead of reporting.
                    if (TextUtils.isEmpty(codeId)) {
                        final ViewTreeObserver.OnScrollChangedListener listener = feedLoader.loader.onScrollChangedListenerMap.get(container);
                        if (listener != null) {
                            container.getViewTreeObserver().removeOnScrollChangedListener(listener);
                        }
                    } else {
                        feedLoader.wrapper.onAdShow("kuaishou", 1, codeId);
                    }
                }
            } else {
                childView.setTag(R.id.express_view_visible, false);
            }
        }
    }
}
