/*
 * Posted by ExpressFeedLoadListener after it adds the feed view. It copies the view's height into
 * the container's layout params, so the container takes the ad's height as it stands when the
 * runnable runs.
 */
package com.drarorix.business;

import android.view.View;
import android.view.ViewGroup;

public class FeedHeightSyncRunnable implements Runnable {
    public final ExpressFeedLoadListener feedLoader;
    public final View childView;
    public final ViewGroup container;

    public FeedHeightSyncRunnable(ExpressFeedLoadListener feedLoader, View childView, ViewGroup container) {
        this.feedLoader = feedLoader;
        this.childView = childView;
        this.container = container;
    }

    @Override
    public void run() {
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.height = childView.getHeight();
        container.setLayoutParams(layoutParams);
    }
}
