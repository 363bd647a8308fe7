package com.drarorix.business.express;

import android.view.View;

import com.drarorix.business.base.IBaseAdCallback;

/**
 * Callbacks of a feed (express) ad.
 */
public interface IExpressCallback extends IBaseAdCallback {

    /**
     * Tagged loads only (ExpressConfig.tag set): the ad view for the caller to place, and its
     * height in px, or -1 when the vendor gives none.
     */
    void onAdLoaded(View ad, int height);

    /**
     * The user closed (disliked) the ad.
     */
    void onClickAdClose(String from);
}
