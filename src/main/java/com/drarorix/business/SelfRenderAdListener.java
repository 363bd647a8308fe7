/*
 * Receives the result of a self-render ad request. On success it wraps the caller's view in an SDK
 * container, gives the ad's text, image URLs and that container to the wrapper, then binds the ad
 * to the container. Later ad events flow through NativeAdEventListener, and detaching the
 * container destroys the ad through DetachDestroyListener. Failures and unsupported types end in
 * the wrapper's onError.
 */
package com.drarorix.business;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drarorix.business.express.selfrender.SelfRenderCallbackWrapper;
import com.drarorix.business.express.selfrender.SelfRenderConfig;
import com.drarorix.business.express.selfrender.SelfRenderLoadAdConfig;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class SelfRenderAdListener implements NativeADUnifiedListener {

    public final GdtAdLoader adLoader;
    public final SelfRenderCallbackWrapper wrapper;
    public final SelfRenderLoadAdConfig loadConfig;
    public final SelfRenderConfig config;

    public SelfRenderAdListener(GdtAdLoader adLoader,
                                SelfRenderCallbackWrapper wrapper,
                                SelfRenderLoadAdConfig loadConfig,
                                SelfRenderConfig config) {
        this.adLoader = adLoader;
        this.wrapper = wrapper;
        this.loadConfig = loadConfig;
        this.config = config;
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        // An empty list or a null first item is treated as no ad, with code -200; only the first
        // ad is used.
        if (list == null || list.isEmpty() || list.get(0) == null) {
            wrapper.onError(-200, "广点通错误对象为空", loadConfig.codeId);
            return;
        }
        NativeUnifiedADData bean = list.get(0);
        // Only pattern type 1 is handled. Any other type fails this source, so the next item is
        // tried or the caller gets onError.
        if (bean.getAdPatternType() == 1) {
            // config.container must not already have a parent, since addView throws for a child
            // that has one.
            NativeAdContainer container = new NativeAdContainer(config.activity);
            container.addView(config.container);

            List<View> clickableViews = new ArrayList<>();
            // The caller's whole view is the single clickable area.
            clickableViews.add(config.container);
            // The wrapper receives these fields and the wrapping container before the ad is bound
            // to it.
            String title = bean.getTitle();
            String desc = bean.getDesc();
            String imgUrl = bean.getImgUrl();
            String iconUrl = bean.getIconUrl();
            //容器加载完成，组合数据回传给外层
            wrapper.onDataLoadSuccess(title, desc, imgUrl, iconUrl, container);

            // Bottom-left, wrap-content params passed to bindAdToView with the container.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
            // Destroys this ad's data when the wrapping container leaves the window.
            container.addOnAttachStateChangeListener(new DetachDestroyListener(this, bean));

            bean.bindAdToView(config.activity, container, layoutParams, clickableViews, null);
            // Set after binding; exposures, clicks and errors from here on reach the wrapper.
            bean.setNativeAdEventListener(new NativeAdEventListener(this));
        } else {
            wrapper.onError(-200, "广点通自渲染广告类型不支持 " + bean.getAdPatternType(), loadConfig.codeId);
        }
    }

    @Override
    public void onNoAD(AdError e) {
        if (e != null) {
            wrapper.onError(e.getErrorCode(), e.getErrorMsg(), loadConfig.codeId);
        } else {
            wrapper.onError(-200, "广点通错误对象为空", loadConfig.codeId);
        }
    }
}
