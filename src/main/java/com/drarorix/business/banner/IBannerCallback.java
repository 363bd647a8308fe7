/*
 * Adds the close-button tap, with the vendor name, to the callbacks all formats share.
 */
package com.drarorix.business.banner;

import com.drarorix.business.base.IBaseAdCallback;

/**
 * Callbacks of a banner ad.
 */
public interface IBannerCallback extends IBaseAdCallback {
    void onClickAdClose(String from);
}
