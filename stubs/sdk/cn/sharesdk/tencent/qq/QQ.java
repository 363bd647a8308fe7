/*
 * Stand-in for ShareSDK's platform class cn.sharesdk.tencent.qq.QQ (QQ). NAME is the key the
 * app and ShareSDK.getPlatform use.
 */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ() {
        super(NAME);
    }
}
