/*
 * Forwards events of a bound self-render ad to the wrapper held by a SelfRenderAdListener, tagging
 * each with that listener's codeId. Exposure becomes a show and a click becomes a click.
 */
package com.drarorix.business;

import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.comm.util.AdError;

public class NativeAdEventListener implements NativeADEventListener {

    private final SelfRenderAdListener selfRenderListener;

    public NativeAdEventListener(SelfRenderAdListener selfRenderListener) {
        this.selfRenderListener = selfRenderListener;
    }

    @Override
    public void onADExposed() {
        selfRenderListener.wrapper.onAdShow("tencent", 1, selfRenderListener.loadConfig.codeId);
    }

    @Override
    public void onADClicked() {
        selfRenderListener.wrapper.onAdClick("tencent", selfRenderListener.loadConfig.codeId);
    }

    @Override
    public void onADError(AdError error) {
        // A null error is reported as -200 with a fixed message in place of the SDK's code.
        if (error != null) {
            selfRenderListener.wrapper.onError(error.getErrorCode(), error.getErrorMsg(), selfRenderListener.loadConfig.codeId);
        } else {
            selfRenderListener.wrapper.onError(-200, "广点通错误对象为空", selfRenderListener.loadConfig.codeId);
        }
    }

    @Override
    public void onADStatusChanged() {

    }
}
