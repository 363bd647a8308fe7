/*
 * Stand-in for ShareSDK's platform class cn.sharesdk.tencent.qzone.QZone (QZone). NAME is the key the
 * app and ShareSDK.getPlatform use.
 */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
    public static final String NAME = "QZone";

    public QZone() {
        super(NAME);
    }
}
