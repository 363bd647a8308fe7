/*
 * Carries a banner request from the caller to the loaders: the slot name used for the config, the
 * callback, the hosting activity, and where and how large to place the banner.
 */
package com.drarorix.business.banner;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * One banner request: the loader places the banner in container at viewWidth x viewHeight px.
 */
public class BannerConfig {
    public String adName;
    public IBannerCallback callback;
    public Activity activity;
    public ViewGroup container;
    public int viewWidth;
    public int viewHeight;
}
