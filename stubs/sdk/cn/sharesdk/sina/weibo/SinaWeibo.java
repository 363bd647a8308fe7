/*
 * Stand-in for ShareSDK's platform class cn.sharesdk.sina.weibo.SinaWeibo (Sina Weibo). NAME is the key the
 * app and ShareSDK.getPlatform use.
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    public SinaWeibo() {
        super(NAME);
    }
}
