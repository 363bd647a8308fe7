package com.drarorix.business.draw;

import android.view.View;

import com.drarorix.business.base.IBaseAdCallback;

/**
 * Callbacks of a draw (full-screen feed video) ad.
 */
public interface IDrawCallback extends IBaseAdCallback {

    /**
     * The rendered ad view, with the size the vendor reports (dp).
     */
    void onAdLoadSuccess(View view, float width, float height);
}
