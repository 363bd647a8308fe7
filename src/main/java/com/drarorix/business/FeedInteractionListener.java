/*
 * Forwards clicks and dislikes on a bound feed ad to the wrapper. On dislike it also stops the
 * container's show tracking by unregistering its mapped scroll listener.
 */
package com.drarorix.business;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsFeedAd;

public class FeedInteractionListener implements KsFeedAd.AdInteractionListener {
    public final ExpressFeedLoadListener feedLoader;
    public final String tag;
    public final ViewGroup container;

    public FeedInteractionListener(ExpressFeedLoadListener feedLoader, String tag, ViewGroup container) {
        this.feedLoader = feedLoader;
        this.tag = tag;
        this.container = container;
    }

    @Override
    public void onAdClicked() {
        feedLoader.wrapper.onAdClick("kuaishou", feedLoader.loadConfig.codeId);
    }

    @Override
    public void onAdShow() {

    }

    @Override
    public void onDislikeClicked() {
        feedLoader.wrapper.onClickAdClose("kuaishou");

        // With an empty tag the listener sits on the children's observers, so it is removed
        // through each child; the ad is then cleared and the container hidden. With a tag the
        // listener is on the container's observer, and the view stays in place. Neither branch
        // removes the map entry; the next bind or a detach listener handles it.
        if (TextUtils.isEmpty(tag)) {
            final int childCount = container.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = container.getChildAt(i);
                if (child != null && feedLoader.loader.onScrollChangedListenerMap.get(container) != null) {
                    child.getViewTreeObserver().removeOnScrollChangedListener(feedLoader.loader.onScrollChangedListenerMap.get(container));
                }
            }
            container.removeAllViews();
            container.setVisibility(View.GONE);
        } else {
            if (feedLoader.loader.onScrollChangedListenerMap.get(container) != null) {
                container.getViewTreeObserver().removeOnScrollChangedListener(feedLoader.loader.onScrollChangedListenerMap.get(container));
            }
        }
    }
}
