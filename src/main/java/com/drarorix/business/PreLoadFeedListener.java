/*
 * Handles the result of a preload feed request from KsAdLoader.preLoadExpressAd. Instead of
 * binding the view to a container, it puts click, dislike and attach listeners on the first ad's
 * view and hands the view to expressConfig.preLoadListener. Shows are counted when the caller
 * attaches the view. Errors and results pass the same countdown and timeout gate as the express
 * path.
 */
package com.drarorix.business;

import android.app.Activity;
import android.view.View;

import androidx.annotation.Nullable;

import com.drarorix.business.express.ExpressCallbackWrapper;
import com.drarorix.business.express.ExpressConfig;
import com.drarorix.business.express.ExpressLoadAdConfig;
import com.drarorix.business.helper.AdHelper;
import com.drarorix.business.utils.BusLogUtils;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;

import java.util.List;

public class PreLoadFeedListener implements KsLoadManager.FeedAdListener {

    public final KsAdLoader loader;
    public final AdHelper helper;
    public final ExpressCallbackWrapper wrapper;
    public final ExpressLoadAdConfig loadConfig;
    public final Activity activity;
    public final ExpressConfig expressConfig;

    public PreLoadFeedListener(KsAdLoader loader, AdHelper helper, ExpressCallbackWrapper wrapper,
                        ExpressLoadAdConfig loadConfig, Activity activity, ExpressConfig expressConfig) {
        this.loader = loader;
        this.helper = helper;
        this.wrapper = wrapper;
        this.loadConfig = loadConfig;
        this.activity = activity;
        this.expressConfig = expressConfig;
    }

    /**
     * Works as in the express path: a running countdown is stopped, and an error that arrives
     * after a reported timeout is dropped.
     */
    private void reportError(AdHelper helper, int code, final String msg,
                             ExpressCallbackWrapper wrapper, String codeId) {
        if (helper.countdown == null) {
            wrapper.onError(code, msg, codeId);
        } else {
            if (!helper.countdown.isDisposed()) {
                helper.countdown.dispose();
            }
            if (!helper.timeout) {
                wrapper.onError(code, msg, codeId);
            }
        }
    }

    @Override
    public void onError(int code, String msg) {
        reportError(helper, code, msg, wrapper, loadConfig.codeId);
    }

    @Override
    public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
        if (list != null && list.size() >= 1 && list.get(0) != null) {
            KsFeedAd feedAd = list.get(0);
            View feedView = feedAd.getFeedView(activity);
            if (feedView != null) {
                // The listeners go on before the view is handed over, so an attach made inside
                // onAdLoaded is still counted.
                feedAd.setAdInteractionListener(new PreLoadInteractionListener(this, feedView));
                feedView.addOnAttachStateChangeListener(new PreLoadAttachListener(this));
                // With no preLoadListener nothing is delivered and the countdown keeps running, so
                // a positive requestTime still ends in a -304 timeout.
                if (expressConfig.preLoadListener != null) {
                    BusLogUtils.i("预加载快手信息流广告成功");
                    if (helper.countdown == null) {
                        expressConfig.preLoadListener.onAdLoaded("kuaishou", feedView, -1);
                    } else {
                        if (!helper.countdown.isDisposed()) {
                            helper.countdown.dispose();
                        }
                        if (!helper.timeout) {
                            expressConfig.preLoadListener.onAdLoaded("kuaishou", feedView, -1);
                        }
                    }
                }
            } else {
                reportError(helper, -1111, "快手返回广告View对象为空", wrapper, loadConfig.codeId);
            }
        } else {
            reportError(helper, -1111, "快手返回对象为空", wrapper, loadConfig.codeId);
        }
    }
}
