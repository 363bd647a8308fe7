/*
 * Destroys a self-render ad's data when the view this listener is attached to leaves the window.
 * Attaching does nothing, and a null ad is skipped.
 */
package com.drarorix.business;

import android.view.View;

import com.drarorix.business.utils.BusLogUtils;
import com.qq.e.ads.nativ.NativeUnifiedADData;

public class DetachDestroyListener implements View.OnAttachStateChangeListener {

    private final SelfRenderAdListener selfRenderListener;
    private final NativeUnifiedADData adData;

    public DetachDestroyListener(SelfRenderAdListener selfRenderListener, NativeUnifiedADData adData) {
        this.selfRenderListener = selfRenderListener;
        this.adData = adData;
    }

    @Override
    public void onViewAttachedToWindow(View v) {

    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        BusLogUtils.i("释放自渲染的资源");
        // Each detach calls destroy. A view attached again later is not bound to a new ad here.
        if (adData != null) {
            adData.destroy();
        }
    }
}
