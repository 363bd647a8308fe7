/*
 * Adds the close event to the shared ad callbacks.
 */
package com.drarorix.business.interaction;

import com.drarorix.business.base.IBaseAdCallback;

/**
 * Callbacks of an interstitial.
 */
public interface IInteractionCallback extends IBaseAdCallback {
    void onClickAdClose(String from);
}
