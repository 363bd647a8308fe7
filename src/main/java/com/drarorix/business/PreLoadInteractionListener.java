/*
 * Relays clicks and dislikes on a preloaded feed ad. On dislike it empties and hides whatever
 * ViewGroup holds the feed view at that moment, because the preload path records no container.
 */
package com.drarorix.business;

import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsFeedAd;

public class PreLoadInteractionListener implements KsFeedAd.AdInteractionListener {
    public final PreLoadFeedListener preLoader;
    public final View feedView;

    public PreLoadInteractionListener(PreLoadFeedListener preLoader, View feedView) {
        this.preLoader = preLoader;
        this.feedView = feedView;
    }

    @Override
    public void onAdClicked() {
        preLoader.wrapper.onAdClick("kuaishou", preLoader.loadConfig.codeId);
    }

    @Override
    public void onAdShow() {

    }

    @Override
    public void onDislikeClicked() {
        preLoader.wrapper.onClickAdClose("kuaishou");
        if (feedView != null) {
            // A view that was never added to a parent has no parent, and then only the close is
            // reported.
            final ViewGroup parent = (ViewGroup) feedView.getParent();
            if (parent != null) {
                parent.removeAllViews();
                parent.setVisibility(View.GONE);
            }
        }
    }
}
