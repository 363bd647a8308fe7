/*
 * Reports a show to the wrapper each time the preloaded feed view is attached to a window, so a
 * view that is detached and attached again reports again.
 */
package com.drarorix.business;

import android.view.View;

public class PreLoadAttachListener implements View.OnAttachStateChangeListener {
    public final PreLoadFeedListener preLoader;

    public PreLoadAttachListener(PreLoadFeedListener preLoader) {
        this.preLoader = preLoader;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        preLoader.wrapper.onAdShow("kuaishou", 1, preLoader.loadConfig.codeId);
    }

    @Override
    public void onViewDetachedFromWindow(View view) {

    }
}
