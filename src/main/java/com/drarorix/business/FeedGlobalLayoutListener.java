/*
 * A one-shot check, run on the container's first global layout in the tag binding, of whether the
 * ad view at child 0 is on screen. If it is, the check marks that view visible and reports a show
 * with the code id stored on the view.
 */
package com.drarorix.business;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.drarorix.business.utils.BusFastClickUtils;
import com.drarorix.business.utils.ViewCheckUtils;

public class FeedGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ExpressFeedLoadListener feedLoader;
    public final ViewGroup container;

    public FeedGlobalLayoutListener(ExpressFeedLoadListener feedLoader, ViewGroup container) {
        this.feedLoader = feedLoader;
        this.container = container;
    }

    @Override
    public void onGlobalLayout() {
        // Removed before anything else, so a skipped or invisible first layout is never retried
        // here. Later shows come only from FeedScrollListener, which reads the same visible flag.
        container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (BusFastClickUtils.isFastDoubleClickSpecial(feedLoader.loadConfig.codeId, 10L)) {
            return;
        }
        final View childView = container.getChildAt(0);
        final boolean visible = ViewCheckUtils.checkIsVisible(childView);
        if (childView != null) {
            if (visible) {
                childView.setTag(R.id.express_view_visible, true);
                final String codeId = (String) childView.getTag(R.id.express_view_ks_id);
                feedLoader.wrapper.onAdShow("kuaishou", 1, codeId);
            } else {
                childView.setTag(R.id.express_view_visible, false);
            }
        }
    }
}
