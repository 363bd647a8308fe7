/*
 * Receives the result of a feed ad request from KsAdLoader.loadExpressAd, checks it against the
 * request's countdown, and binds the first returned ad view to the caller's container.
 * ExpressConfig.tag picks one of two wirings. With an empty tag the view is added to the container
 * here and FeedHierarchyChangeListener tracks its visibility, and onAdLoaded is not called. With a
 * tag the view goes back through onAdLoaded, and FeedGlobalLayoutListener and FeedScrollListener
 * track it. Both wirings keep one scroll listener per container in
 * KsAdLoader.onScrollChangedListenerMap, which the interaction and detach listeners read to
 * unregister it.
 */
package com.drarorix.business;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;

import com.drarorix.business.express.ExpressCallbackWrapper;
import com.drarorix.business.express.ExpressConfig;
import com.drarorix.business.express.ExpressLoadAdConfig;
import com.drarorix.business.helper.AdHelper;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;

import java.util.List;

public class ExpressFeedLoadListener implements KsLoadManager.FeedAdListener {

    public final KsAdLoader loader;
    public final AdHelper helper;
    public final ExpressCallbackWrapper wrapper;
    public final ExpressLoadAdConfig loadConfig;
    public final Activity activity;
    public final ExpressConfig expressConfig;

    public ExpressFeedLoadListener(KsAdLoader loader, AdHelper helper, ExpressCallbackWrapper wrapper,
                            ExpressLoadAdConfig loadConfig, Activity activity, ExpressConfig expressConfig) {
        this.loader = loader;
        this.helper = helper;
        this.wrapper = wrapper;
        this.loadConfig = loadConfig;
        this.activity = activity;
        this.expressConfig = expressConfig;
    }

    /**
     * Reports an error unless the countdown has already reported a timeout. The countdown is
     * stopped first, so a late completion cannot add a second error. With no countdown
     * (requestTime 0 or less) the error always goes through.
     */
    private void reportError(AdHelper helper, int code, final String msg,
                             ExpressCallbackWrapper wrapper, String codeId) {
        if (helper.countdown == null) {
            wrapper.onError(code, msg, codeId);
        } else {
            if (!helper.countdown.isDisposed()) {
                helper.countdown.dispose();
            }
            if (!helper.timeout) {
                wrapper.onError(code, msg, codeId);
            }
        }
    }

    @Override
    public void onError(int code, String msg) {
        reportError(helper, code, msg, wrapper, loadConfig.codeId);
    }

    @Override
    public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
        // Only the first ad is used, and the request asks for one. A null or empty list, or a null
        // first entry, becomes a -1111 error.
        if (list != null && list.size() >= 1 && list.get(0) != null) {
            KsFeedAd feedAd = list.get(0);
            View feedView = feedAd.getFeedView(activity);
            if (feedView != null) {
                // Uses the same timeout gate as reportError: a result that arrives after the
                // countdown has completed is dropped, because the caller has already been told
                // -304.
                if (helper.countdown == null) {
                    bindFeedView(feedAd, feedView);
                } else {
                    if (!helper.countdown.isDisposed()) {
                        helper.countdown.dispose();
                    }
                    if (!helper.timeout) {
                        bindFeedView(feedAd, feedView);
                    }
                }
            } else {
                reportError(helper, -1111, "快手返回广告View对象为空", wrapper, loadConfig.codeId);
            }
        } else {
            reportError(helper, -1111, "快手返回对象为空", wrapper, loadConfig.codeId);
        }
    }

    private void bindFeedView(KsFeedAd feedAd, View feedView) {
        final String tag = expressConfig.tag;
        final ViewGroup container = expressConfig.container;
        // Without a container the ad is dropped with no callback to the wrapper; the countdown was
        // already stopped by onFeedAdLoad.
        if (container == null) {
            return;
        }
        feedAd.setAdInteractionListener(new FeedInteractionListener(this, tag, container));

        if (TextUtils.isEmpty(tag)) {
            container.addOnAttachStateChangeListener(new FeedAttachStateListener(this, container));
            final int childCount = container.getChildCount();
            // Unregisters this container's mapped listener from each current child's observer,
            // which is where FeedHierarchyChangeListener put a ScrollVisibilityListener for an
            // earlier ad. This happens before those children are removed.
            for (int i = 0; i < childCount; i++) {
                final View child = container.getChildAt(i);
                if (child != null && loader.onScrollChangedListenerMap.get(container) != null) {
                    child.getViewTreeObserver().removeOnScrollChangedListener(loader.onScrollChangedListenerMap.get(container));
                }
            }
            // Set before addView, so that adding the feed view triggers it and installs the scroll
            // and layout visibility listeners on that view.
            container.setOnHierarchyChangeListener(new FeedHierarchyChangeListener(this, container));
            container.removeAllViews();
            container.addView(feedView);
            // Posted rather than run now, because the view has only just been added and has not
            // been laid out yet, so its height would read 0.
            feedView.post(new FeedHeightSyncRunnable(this, feedView, container));
        } else {
            // Tag mode: any scroll listener left on this container, from this loader's map or from
            // the CsjAdLoader and GdtAdLoader maps, is unregistered so that only the new
            // FeedScrollListener reports shows. This loader's own entry is not removed here,
            // because the put below replaces it.
            final ViewTreeObserver.OnScrollChangedListener listener = loader.onScrollChangedListenerMap.get(container);
            if (listener != null) {
                container.getViewTreeObserver().removeOnScrollChangedListener(listener);
            }
            final ViewTreeObserver.OnScrollChangedListener csjListener = CsjAdLoader.getInstance().onScrollChangedListenerMap.get(container);
            if (csjListener != null) {
                container.getViewTreeObserver().removeOnScrollChangedListener(csjListener);
                CsjAdLoader.getInstance().onScrollChangedListenerMap.remove(container);
            }
            final ViewTreeObserver.OnScrollChangedListener gdtListener = GdtAdLoader.getInstance().onScrollChangedListenerMap.get(container);
            if (gdtListener != null) {
                container.getViewTreeObserver().removeOnScrollChangedListener(gdtListener);
                GdtAdLoader.getInstance().onScrollChangedListenerMap.remove(container);
            }
            feedView.addOnAttachStateChangeListener(new FeedViewDetachListener(this, feedView));
            // FeedGlobalLayoutListener and FeedScrollListener report with the code id stored on
            // the view. FeedScrollListener stops tracking when child 0 lacks this tag.
            feedView.setTag(R.id.express_view_ks_id, loadConfig.codeId);
            container.getViewTreeObserver().addOnGlobalLayoutListener(new FeedGlobalLayoutListener(this, container));
            FeedScrollListener scrollListener = new FeedScrollListener(this, container);
            loader.onScrollChangedListenerMap.put(container, scrollListener);
            container.getViewTreeObserver().addOnScrollChangedListener(scrollListener);

            wrapper.onAdLoaded(feedView, -1);
        }
    }
}
