/*
 * Stand-in for ShareSDK's platform class cn.sharesdk.wechat.moments.WechatMoments (WeChat Moments). NAME is the key the
 * app and ShareSDK.getPlatform use.
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    public WechatMoments() {
        super(NAME);
    }
}
