/*
 * Lists the supported share platforms and maps each to the sharing SDK's platform NAME constant.
 * getSharePlatformByName does the reverse lookup by name. packageName and unInstallTips return
 * empty strings for every constant.
 */
package com.melvetro.recipe.share;

/**
 * 各平台信息
 **/
public enum SharePlatform {
    Wechat {
        @Override
        public String getPlatformName() {
            return cn.sharesdk.wechat.friends.Wechat.NAME;
        }

        @Override
        public String packageName() {
            return "";
        }

        @Override
        public String unInstallTips() {
            return "";
        }


    },
    WechatMoments {
        @Override
        public String getPlatformName() {
            return cn.sharesdk.wechat.moments.WechatMoments.NAME;
        }

        @Override
        public String packageName() {
            return "";
        }

        @Override
        public String unInstallTips() {
            return "";
        }
    },
    QQ {
        @Override
        public String getPlatformName() {
            return cn.sharesdk.tencent.qq.QQ.NAME;
        }

        @Override
        public String packageName() {
            return "";
        }

        @Override
        public String unInstallTips() {
            return "";
        }
    },
    QZone {
        @Override
        public String getPlatformName() {
            return cn.sharesdk.tencent.qzone.QZone.NAME;
        }

        @Override
        public String packageName() {
            return "";
        }

        @Override
        public String unInstallTips() {
            return "";
        }
    },
    SinaWeibo {
        @Override
        public String getPlatformName() {
            return cn.sharesdk.sina.weibo.SinaWeibo.NAME;
        }

        @Override
        public String packageName() {
            return "";
        }

        @Override
        public String unInstallTips() {
            return "";
        }
    };

    /**
     * Must match the name the sharing SDK uses, since getSharePlatformByName looks it up by
     * equality.
     */
    public abstract String getPlatformName();

    public abstract String packageName();

    public abstract String unInstallTips();

    /**
     * Linear search over all constants in declaration order; an unknown or null name falls back to
     * Wechat instead of returning null.
     */
    public static SharePlatform getSharePlatformByName(String platformName) {
        for (SharePlatform sharePlatform : SharePlatform.values()) {
            if (sharePlatform.getPlatformName().equals(platformName)) {
                return sharePlatform;
            }
        }
        return Wechat;
    }
}
