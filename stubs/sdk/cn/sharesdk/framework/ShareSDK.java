/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (MobSDK ShareSDK): looks a platform up by
 * its name. It knows the five platforms the app names (Wechat, WechatMoments, QQ, QZone,
 * SinaWeibo), one instance each; any other name gives null.
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    private static final Map<String, Platform> PLATFORMS = new HashMap<>();

    private ShareSDK() {
    }

    public static synchronized Platform getPlatform(String name) {
        if (PLATFORMS.isEmpty()) {
            add(new Wechat());
            add(new WechatMoments());
            add(new QQ());
            add(new QZone());
            add(new SinaWeibo());
        }
        return PLATFORMS.get(name);
    }

    private static void add(Platform platform) {
        PLATFORMS.put(platform.getName(), platform);
    }
}
