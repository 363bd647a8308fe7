/*
 * Stand-in for ShareSDK's platform class cn.sharesdk.wechat.friends.Wechat (WeChat friends). NAME is the key the
 * app and ShareSDK.getPlatform use.
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }
}
