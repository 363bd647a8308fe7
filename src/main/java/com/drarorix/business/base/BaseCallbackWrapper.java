/*
 * Gives all format wrappers one click path: subclasses call onAdClick(from), and each exposes its
 * caller's callback through getCallback.
 */
package com.drarorix.business.base;

import com.drarorix.business.helper.AdClickHelper;

/**
 * Base of the wrappers the loaders report to. It counts every ad click toward the day's click
 * limit.
 */
public abstract class BaseCallbackWrapper {

    public abstract IBaseAdCallback getCallback();

    public void onAdClick(String from) {
        AdClickHelper.addClick(from);
    }
}
