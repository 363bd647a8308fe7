package com.drarorix.business.express.selfrender;

import android.view.View;

import com.drarorix.business.base.IBaseAdCallback;

/**
 * Callbacks of a self-render ad.
 */
public interface ISelfReaderCallback extends IBaseAdCallback {

    /**
     * The ad's texts and image addresses, and the view (holding SelfRenderConfig.container) that
     * shows it.
     */
    void onDataLoadSuccess(String title, String desc, String imageUrl, String sourceUrl, View sourceView);
}
