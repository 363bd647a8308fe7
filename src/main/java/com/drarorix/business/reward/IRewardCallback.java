/*
 * Callbacks a reward video request reports to its caller, on top of the base ad callbacks;
 * RewardCallbackWrapper forwards each one.
 */
package com.drarorix.business.reward;

import com.drarorix.business.base.IBaseAdCallback;

/**
 * Callbacks of a reward video.
 */
public interface IRewardCallback extends IBaseAdCallback {

    /**
     * A load-and-show request got its video (it is shown next).
     */
    void getAdSuccess();

    /**
     * A preload finished; showPreLoadRewardVideo can show it.
     */
    void getPreAdSuccess();

    /**
     * showPreLoadRewardVideo found no usable preloaded video.
     */
    void showPreLoadError();

    /**
     * Forwarded by RewardCallbackWrapper.onClickAdClose with the from string it receives.
     */
    void onClickAdClose(String from);
}
