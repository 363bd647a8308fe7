package com.drarorix.business.splash.twice;

import com.drarorix.business.base.IBaseAdCallback;

/**
 * Callbacks of a (twice) splash. Exactly one of onAdSkip, onTimeOut, notShowAd and onError ends
 * it.
 */
public interface ITwiceSplashCallback extends IBaseAdCallback {

    /**
     * No splash was shown within TwiceSplashConfig.timeOut.
     */
    void onTimeOut();

    /**
     * The last splash shown has ended (skipped, timed over or closed).
     */
    void onAdSkip(String from);
}
